// Stands in for the outside AX (ERP) database the client library reads goods receipts from: an embedded database with the receipts' lines.
package com.valdador.pwfl.standin.ax;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.RunScript;

public final class AxDatabase {

	private static final String SCHEMA = "/standin/ax/ax-schema.sql";

	private AxDatabase() {
	}

	/** The URL of the database of this name; created with its tables (once). */
	public static String create(String name) throws Exception {
		String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
		try (Connection connection = DriverManager.getConnection(url, "sa", "");
				Reader schema = new InputStreamReader(AxDatabase.class.getResourceAsStream(SCHEMA), StandardCharsets.UTF_8)) {
			RunScript.execute(connection, schema);
		}
		return url;
	}
}
