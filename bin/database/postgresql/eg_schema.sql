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
