CREATE TABLE PingTest_DDD (
	trgt_host varchar(64),
	msmt_time datetime,
	info varchar(4000)
);
CREATE TABLE HttpTest_DDD (
	trgt_host varchar(64),
	msmt_time datetime,
	info varchar(4000)
);
