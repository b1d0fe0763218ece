CREATE TABLE PingTest_DDD (
	trgt_host varchar2(64),
	msmt_time date,
	info varchar2(4000)
);
CREATE TABLE HttpTest_DDD (
	trgt_host varchar2(64),
	msmt_time date,
	info varchar2(4000)
);
