// Stands in for the Enhydra DODS database transaction (com.lutris.appserver.server.sql.DBTransaction): one JDBC connection on the host database.
package com.lutris.appserver.server.sql;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class DBTransaction {

	private final Connection connection;

	public DBTransaction(DataSource dataSource) throws SQLException {
		this.connection = dataSource.getConnection();
		this.connection.setAutoCommit(false);
	}

	public Connection getConnection() {
		return connection;
	}

	public void commit() throws SQLException {
		connection.commit();
	}

	public void rollback() throws SQLException {
		connection.rollback();
	}

	/** Gives the connection back; work not committed is rolled back. */
	public void release() {
		try {
			if (!connection.isClosed()) {
				connection.rollback();
				connection.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot release the transaction", e);
		}
	}
}
