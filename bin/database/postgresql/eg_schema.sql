-- Every table that the manager web application and its tools use, for PostgreSQL.
-- Load it with: psql -h 127.0.0.1 -U postgres -d test -f bin/database/postgresql/eg_schema.sql

-- Users: read by User, UserRegistry, ErUserData and the manager stand-in's login.
CREATE TABLE IF NOT EXISTS eg_users (
    user_name varchar(128) PRIMARY KEY,
    password varchar(128),
    login_type varchar(32),
    language varchar(16),
    date_format varchar(32),
    monitor_skin varchar(32),
    time_zone varchar(64),
    acknowledge_allowed varchar(8),
    servers text,
    server_types text
);
INSERT INTO eg_users VALUES ('admin', 'admin', 'admin', 'en_US', 'MM/dd/yyyy', 'Light', 'UTC', 'yes', '', '')
    ON CONFLICT (user_name) DO NOTHING;

-- Push notification registrations.

-- Measurements.
-- One table per test (manager/config/eg_tables.ini): the key (host, port, site, info,
-- msmt_host, time) and, for each measure, its value column and its state column <column>_st.
-- port and site hold 'NULL' where the test does not use them (eg_specs.ini); info holds the
-- descriptor as "instance+descriptor" ("+" alone for none); time is the manager's local time.
CREATE TABLE IF NOT EXISTS processor_stats (
    host varchar(128) NOT NULL,
    port varchar(32) DEFAULT 'NULL',
    site varchar(256) DEFAULT 'NULL',
    info varchar(512) DEFAULT '+',
    msmt_host varchar(128),
    time timestamp NOT NULL,
    cpu_util double precision,
    cpu_util_st varchar(16),
    sys_util double precision,
    sys_util_st varchar(16)
);
CREATE INDEX IF NOT EXISTS processor_stats_key ON processor_stats (host, time);
CREATE TABLE IF NOT EXISTS website_stats (
    host varchar(128) NOT NULL,
    port varchar(32) DEFAULT 'NULL',
    site varchar(256) DEFAULT 'NULL',
    info varchar(512) DEFAULT '+',
    msmt_host varchar(128),
    time timestamp NOT NULL,
    availability double precision,
    availability_st varchar(16),
    response_time double precision,
    response_time_st varchar(16)
);
CREATE INDEX IF NOT EXISTS website_stats_key ON website_stats (host, time);
-- Thresholds in force for a measure column over time, for the tests whose thresholds are not
-- set in eg_thresholds.ini: a spec is "critical/major/minor" ("-" = not set) or one value; -1 = none.
CREATE TABLE IF NOT EXISTS threshold_history (
    test varchar(128) NOT NULL,
    measure varchar(128) NOT NULL,
    host varchar(128) NOT NULL,
    port varchar(32) DEFAULT 'NULL',
    site varchar(256) DEFAULT 'NULL',
    info varchar(512) DEFAULT '+',
    max_threshold varchar(128),
    min_threshold varchar(128),
    time timestamp NOT NULL
);

-- Alarms, acknowledgements and audit records.
