// Stands in for the workflow server's XpdlTools: the process variable tables (pm_idx_<process definition id>) in the server's database.
package com.talrarex.util.workflowData;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.hibernate.Session;

public final class XpdlTools {

	private XpdlTools() {
	}

	public static String getTableName(String processDefId) {
		return "pm_idx_" + processDefId;
	}

	public static boolean checkTableExists(String tableName, Session session) {
		return session.doReturningWork(connection -> {
			try (ResultSet tables = connection.getMetaData().getTables(null, null, null, new String[] { "TABLE" })) {
				while (tables.next()) {
					if (tables.getString("TABLE_NAME").equalsIgnoreCase(tableName)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	public static boolean checkColumnExists(String tableName, String columnName, Session session) {
		return columnClassName(tableName, columnName, session) != null;
	}

	/** True for a table without rows; the table must exist. */
	public static boolean isTableEmpty(String tableName, Session session) {
		if (!checkTableExists(tableName, session)) {
			throw new IllegalArgumentException("No table " + tableName);
		}
		return session.doReturningWork(connection -> {
			try (PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM " + quoted(tableName));
					ResultSet result = statement.executeQuery()) {
				result.next();
				return result.getLong(1) == 0;
			}
		});
	}

	/** The Java class the column's values read as, e.g. java.lang.String; null for no such column. */
	public static String getColumnClassName(String tableName, String columnName, Session session) {
		return columnClassName(tableName, columnName, session);
	}

	/**
	 * Whether a column holding values of the first class can take a variable of the second: the same
	 * class, or both numbers, or both dates.
	 */
	public static boolean isPmidxClassCompatibleWithClass(String columnClassName, String variableClassName) {
		if (columnClassName == null || variableClassName == null) {
			return false;
		}
		return columnClassName.equals(variableClassName) || (number(columnClassName) && number(variableClassName))
				|| (date(columnClassName) && date(variableClassName));
	}

	private static boolean number(String className) {
		return className.equals("java.lang.Integer") || className.equals("java.lang.Long") || className.equals("java.lang.Double")
				|| className.equals("java.lang.Float") || className.equals("java.math.BigDecimal") || className.equals("java.lang.Short");
	}

	private static boolean date(String className) {
		return className.equals("java.util.Date") || className.equals("java.sql.Date") || className.equals("java.sql.Timestamp")
				|| className.equals("java.time.LocalDate") || className.equals("java.time.LocalDateTime");
	}

	private static String columnClassName(String tableName, String columnName, Session session) {
		if (!checkTableExists(tableName, session)) {
			return null;
		}
		return session.doReturningWork(connection -> {
			DatabaseMetaData metaData = connection.getMetaData();
			try (ResultSet columns = metaData.getColumns(null, null, null, null)) {
				boolean found = false;
				while (columns.next() && !found) {
					found = columns.getString("TABLE_NAME").equalsIgnoreCase(tableName)
							&& columns.getString("COLUMN_NAME").equalsIgnoreCase(columnName);
				}
				if (!found) {
					return null;
				}
			}
			try (PreparedStatement statement = connection.prepareStatement(
					"SELECT " + quoted(columnName) + " FROM " + quoted(tableName) + " WHERE 1 = 0");
					ResultSet result = statement.executeQuery()) {
				ResultSetMetaData columns = result.getMetaData();
				return columns.getColumnClassName(1);
			}
		});
	}

	/** The name as a quoted identifier; only names already found in the database's catalogue come here. */
	private static String quoted(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
