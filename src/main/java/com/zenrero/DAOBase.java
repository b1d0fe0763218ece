package com.zenrero;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * JDBC access to the manager database named in eg_db.ini [DB_PROPERTIES] (JdbcUrl, DbUser,
 * DbPassword). The connection and statement are kept per thread, so one DAO object can serve
 * concurrent requests. Statements auto-commit.
 */
public class DAOBase {
	private ThreadLocal<Connection> connection = new ThreadLocal<Connection>();
	private ThreadLocal<Statement> statement = new ThreadLocal<Statement>();

	/** The value of a key of eg_db.ini [DB_PROPERTIES]. */
	public static String getDbProperty(String key) {
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_db.ini");
		return ini.getValue("DB_PROPERTIES", key);
	}

	/** Opens this thread's connection, or returns the one already open. */
	public Connection getConnection() throws Exception {
		Connection con = connection.get();
		if (con == null || con.isClosed()) {
			con = DriverManager.getConnection(getDbProperty("JdbcUrl"), getDbProperty("DbUser"), getDbProperty("DbPassword"));
			con.setAutoCommit(true);
			connection.set(con);
		}
		return con;
	}

	private Statement newStatement() throws Exception {
		closeStatement();
		Statement stmt = getConnection().createStatement();
		statement.set(stmt);
		return stmt;
	}

	/** Runs a query; the statement stays open until the next call or releaseConnection(). */
	public ResultSet executeQuery(String sql) throws Exception {
		return newStatement().executeQuery(sql);
	}

	/** Runs an insert, update or delete and returns the update count. */
	public int executeUpdate(String sql) throws Exception {
		return newStatement().executeUpdate(sql);
	}

	private void closeStatement() {
		Statement stmt = statement.get();
		statement.remove();
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (Exception e) {
		}
	}

	/** Closes this thread's statement and connection; safe when nothing is open. */
	public void releaseConnection() {
		closeStatement();
		Connection con = connection.get();
		connection.remove();
		try {
			if (con != null) {
				con.close();
			}
		} catch (Exception e) {
		}
	}
}
