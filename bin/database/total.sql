CREATE TABLE PingTest (
	trgt_host varchar2(64),
	msmt_time date,
	availability number
);
CREATE TABLE HttpTest (
	trgt_host varchar2(64),
	msmt_time date,
	response_time number
);
