CREATE TABLE PingTest (
	trgt_host varchar(64),
	msmt_time datetime,
	availability float
);
CREATE TABLE HttpTest (
	trgt_host varchar(64),
	msmt_time datetime,
	response_time float
);
