// Stands in for the outside Symfonia FK (accounting) database the Symfonia integration hands documents over to: an embedded database in SQL Server mode with the FK tables and the import procedure sp_C21_importDK, which books the documents handed over.
package com.valdador.pwfl.standin.symfonia;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.tools.RunScript;

public final class SymfoniaFkDatabase {

	private static final String SCHEMA = "/standin/symfonia/fk-schema.sql";

	private SymfoniaFkDatabase() {
	}

	/** The URL of the FK database of this name; the database is created with its tables (once). */
	public static String create(String name) throws Exception {
		String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
		try (Connection connection = DriverManager.getConnection(url, "sa", "");
				Reader schema = new InputStreamReader(SymfoniaFkDatabase.class.getResourceAsStream(SCHEMA), StandardCharsets.UTF_8);
				Statement statement = connection.createStatement()) {
			RunScript.execute(connection, schema);
			statement.execute("CREATE ALIAS IF NOT EXISTS FK.sp_C21_importDK FOR '" + SymfoniaFkDatabase.class.getName() + ".importDocuments'");
		}
		return url;
	}

	/**
	 * sp_C21_importDK: books every handed-over document that waits for import (status 0) as a
	 * document of the books (FK.dokumenty) under its year, short name and number, and marks it
	 * imported (status 1). Returns how many it booked.
	 */
	public static int importDocuments(Connection connection) throws SQLException {
		int imported = 0;
		try (PreparedStatement waiting = connection.prepareStatement(
				"SELECT id, rokId, skrot, numer, kontrahent, kwota FROM FK.C21_dokumenty WHERE status = 0 ORDER BY id");
				PreparedStatement book = connection.prepareStatement(
						"INSERT INTO FK.dokumenty (rokId, skrot, numer, kontrahent, kwota) VALUES (?, ?, ?, ?, ?)");
				PreparedStatement mark = connection.prepareStatement("UPDATE FK.C21_dokumenty SET status = 1 WHERE id = ?");
				ResultSet documents = waiting.executeQuery()) {
			while (documents.next()) {
				book.setShort(1, documents.getShort(2));
				book.setString(2, documents.getString(3));
				book.setInt(3, documents.getInt(4));
				book.setObject(4, documents.getObject(5));
				book.setObject(5, documents.getObject(6));
				book.executeUpdate();
				mark.setInt(1, documents.getInt(1));
				mark.executeUpdate();
				imported++;
			}
		}
		return imported;
	}
}
