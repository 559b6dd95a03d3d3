// Stands in for the workflow server's DBUtils: connections to the server's own database.
package com.valdador.pwfl.database;

import java.sql.Connection;
import java.sql.SQLException;

public final class DBUtils {

	private DBUtils() {
	}

	/** A new connection to the server's database; the caller closes it. */
	public static Connection connectToDB() throws SQLException {
		return DataSourceFactory.getDataSource().getConnection();
	}

	/** Closes the connection; null or an already closed one is ignored. */
	public static void closeConnection(Connection connection) {
		if (connection == null) {
			return;
		}
		try {
			connection.close();
		} catch (SQLException e) {
			// nothing left to do with a connection that cannot be closed
		}
	}
}
