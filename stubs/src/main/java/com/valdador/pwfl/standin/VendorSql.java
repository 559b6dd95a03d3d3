// Stands in for the database servers the parts were written for (SQL Server, PostgreSQL): their statements and functions for resetting a table's identity and reading dates, on the embedded database.
package com.valdador.pwfl.standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VendorSql {

	private static final Pattern CHECKIDENT = Pattern.compile(
			"\\s*DBCC\\s+CHECKIDENT\\s*\\(\\s*'\\[?([^'\\]]+)\\]?'\\s*,\\s*RESEED\\s*,\\s*(-?\\d+)\\s*\\)\\s*", Pattern.CASE_INSENSITIVE);

	private VendorSql() {
	}

	/** PostgreSQL's pg_get_serial_sequence: the sequence of a table's serial column, named table.column. */
	public static String pgGetSerialSequence(Connection connection, String table, String column) throws SQLException {
		identityColumn(connection, table);
		return table + "." + column;
	}

	/** PostgreSQL's to_date: the text read by the format (its YYYY, MM, DD, HH24, MI and SS fields). */
	public static java.sql.Date toDate(String text, String format) throws java.text.ParseException {
		String pattern = format.replace("YYYY", "yyyy").replace("DD", "dd").replace("HH24", "HH").replace("MI", "mm").replace("SS", "ss");
		return text == null ? null : new java.sql.Date(new java.text.SimpleDateFormat(pattern).parse(text).getTime());
	}

	/** PostgreSQL's setval: the next value of the sequence is value, or value + 1 when it counts as used. */
	public static long setval(Connection connection, String sequence, long value, boolean called) throws SQLException {
		int dot = sequence.lastIndexOf('.');
		restart(connection, sequence.substring(0, dot), sequence.substring(dot + 1), called ? value + 1 : value);
		return value;
	}

	/**
	 * The connection, also taking SQL Server's DBCC CHECKIDENT ('table', RESEED, n): after it the table's identity
	 * gives n + 1 next.
	 */
	public static Connection withSqlServerCommands(Connection connection) {
		return (Connection) Proxy.newProxyInstance(VendorSql.class.getClassLoader(), new Class<?>[] { Connection.class }, (proxy, method, args) -> {
			if (method.getName().equals("prepareStatement") && args != null && args[0] instanceof String) {
				Matcher reseed = CHECKIDENT.matcher((String) args[0]);
				if (reseed.matches()) {
					String table = reseed.group(1);
					return connection.prepareStatement("ALTER TABLE " + table + " ALTER COLUMN " + identityColumn(connection, table)
							+ " RESTART WITH " + (Long.parseLong(reseed.group(2)) + 1));
				}
			}
			try {
				return method.invoke(connection, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	private static void restart(Connection connection, String table, String column, long next) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.execute("ALTER TABLE " + table + " ALTER COLUMN " + column + " RESTART WITH " + next);
		}
	}

	private static String identityColumn(Connection connection, String table) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(
				"SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ? AND IS_IDENTITY = 'YES'")) {
			statement.setString(1, table);
			try (ResultSet column = statement.executeQuery()) {
				if (!column.next()) {
					throw new SQLException("Table " + table + " has no identity column");
				}
				return column.getString(1);
			}
		}
	}
}
