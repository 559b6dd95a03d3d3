// Stands in for the client library's access to the AX (ERP) database: a connection to the database the settings ax.url, ax.user and ax.password name.
package com.valdador.timlibrary.integrations;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public final class IntegrationAX {

	private IntegrationAX() {
	}

	public static Connection getConnectionWithAX() throws SQLException {
		String url = System.getProperty("ax.url");
		if (url == null) {
			throw new SQLException("No AX database is set (ax.url)");
		}
		return DriverManager.getConnection(url, System.getProperty("ax.user"), System.getProperty("ax.password"));
	}
}
