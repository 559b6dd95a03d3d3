// Stands in for the workflow server's storage of virtual tables: the virtual table tab_<name> (or <name>) is the table pm_cust_<name> of the host database, its column ids the table's columns.
package com.talrarex.util.virtualtables;

import com.valdador.pwfl.standin.HostDatabase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

final class VirtualTables {

	private VirtualTables() {
	}

	/** The name of the database table of the virtual table, as the database has it; null when there is none. */
	static String table(String tableId) {
		String name = "pm_cust_" + (tableId.startsWith("tab_") ? tableId.substring("tab_".length()) : tableId);
		try (Connection connection = HostDatabase.dataSource().getConnection();
				ResultSet tables = connection.getMetaData().getTables(null, null, null, new String[] { "TABLE", "VIEW" })) {
			while (tables.next()) {
				if (tables.getString("TABLE_NAME").equalsIgnoreCase(name)) {
					return tables.getString("TABLE_NAME");
				}
			}
			return null;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The name of the column of the virtual table, as the database has it; null when there is none. */
	static String column(String tableId, String columnId) {
		String table = table(tableId);
		if (table == null) {
			return null;
		}
		try (Connection connection = HostDatabase.dataSource().getConnection()) {
			DatabaseMetaData meta = connection.getMetaData();
			try (ResultSet columns = meta.getColumns(null, null, table, null)) {
				while (columns.next()) {
					if (columns.getString("COLUMN_NAME").equalsIgnoreCase(columnId)) {
						return columns.getString("COLUMN_NAME");
					}
				}
			}
			return null;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The records whose value in the column equals the value, in table order, each with its values by column id (lower case). */
	static ArrayList<Record> recordsWhere(String tableId, String columnId, String value) {
		return recordsWhere(tableId, java.util.Collections.singletonMap(columnId, value));
	}

	/** The records whose values in the columns equal the values (all records for none), in table order; none when the table or a column does not exist. */
	static ArrayList<Record> recordsWhere(String tableId, Map<String, String> conditions) {
		ArrayList<Record> records = new ArrayList<Record>();
		String table = table(tableId);
		if (table == null) {
			return records;
		}
		StringBuilder sql = new StringBuilder("SELECT * FROM \"" + table + "\"");
		java.util.List<String> values = new ArrayList<String>();
		for (Map.Entry<String, String> condition : conditions.entrySet()) {
			String column = column(tableId, condition.getKey());
			if (column == null) {
				return records;
			}
			sql.append(values.isEmpty() ? " WHERE " : " AND ").append('"').append(column).append("\" = ?");
			values.add(condition.getValue());
		}
		try (Connection connection = HostDatabase.dataSource().getConnection(); PreparedStatement statement = connection.prepareStatement(sql.toString())) {
			for (int i = 0; i < values.size(); i++) {
				statement.setString(i + 1, values.get(i));
			}
			try (ResultSet rows = statement.executeQuery()) {
				ResultSetMetaData meta = rows.getMetaData();
				while (rows.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						row.put(meta.getColumnLabel(i).toLowerCase(), rows.getObject(i));
					}
					records.add(new Record(row));
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return records;
	}

	/** The column ids (lower case) of the virtual table, in table order; none when it does not exist. */
	static java.util.List<String> columnsIds(String tableId) {
		java.util.List<String> ids = new ArrayList<String>();
		String table = table(tableId);
		if (table == null) {
			return ids;
		}
		try (Connection connection = HostDatabase.dataSource().getConnection();
				ResultSet columns = connection.getMetaData().getColumns(null, null, table, null)) {
			while (columns.next()) {
				ids.add(columns.getString("COLUMN_NAME").toLowerCase());
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return ids;
	}
}
