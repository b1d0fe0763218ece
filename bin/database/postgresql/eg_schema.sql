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

-- Alarms, acknowledgements and audit records.
-- Acknowledgements of ordinary alarms (EgAlarmTable): one row per user and event id;
-- ack_info is "<text>=<user>=<time>".
CREATE TABLE IF NOT EXISTS eg_alarm_acks (
    user_name varchar(128) NOT NULL,
    event_id varchar(128) NOT NULL,
    ack_info text,
    PRIMARY KEY (user_name, event_id)
);
-- Acknowledgements of VM alarms, keyed by the VM alarm's event id.
CREATE TABLE IF NOT EXISTS eg_vm_alarm_acks (
    user_name varchar(128) NOT NULL,
    event_id varchar(128) NOT NULL,
    ack_info text,
    PRIMARY KEY (user_name, event_id)
);
-- Alarm event records (EgEventIDRetrieve). component, component_type, layer and test_info are the
-- fields of an alarm entry of ackAlarmIDs (comp without a trailing ':'; test_info
-- "site|desc|test|measure|host"); the ack_ columns hold the current acknowledgement.
CREATE TABLE IF NOT EXISTS eg_alarm_events (
    event_id varchar(128) PRIMARY KEY,
    component varchar(256) NOT NULL,
    component_type varchar(128) NOT NULL,
    layer varchar(128) NOT NULL,
    test_info text NOT NULL,
    is_vm boolean NOT NULL DEFAULT false,
    ack_text text,
    ack_user varchar(128),
    ack_time varchar(64)
);
-- Audit records (AuditLogThread); details holds the "<n>~~<Label>=<value>" lines in order.
CREATE TABLE IF NOT EXISTS eg_audit_log (
    audit_id serial PRIMARY KEY,
    audit_time timestamp NOT NULL DEFAULT now(),
    user_id varchar(128),
    host_ip varchar(64),
    session_id varchar(128),
    category varchar(64),
    module varchar(64),
    activity varchar(64),
    description text,
    details text
);
