// Stands in for the database explorer's session: one open connection and the queries built on it.
package com.valdador.dbexplorer.database;

import com.valdador.dbexplorer.database.query.DeleteQuery;
import com.valdador.dbexplorer.database.query.SelectQuery;
import com.valdador.pwfl.standin.HostDatabase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.hibernate.Session;

public class DatabaseSession {

	private final Connection connection;

	public DatabaseSession(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public SelectQuery select() {
		return new SelectQuery(connection);
	}

	public DeleteQuery delete() {
		return new DeleteQuery(connection);
	}

	/** A new record of the table (named as the database takes it, e.g. schema.table), to be inserted. */
	public Record createRecord(String table) {
		return new Record(table);
	}

	public Record createRecord(String schema, String table) {
		return new Record(schema == null || schema.isEmpty() ? table : schema + "." + table);
	}

	/** Inserts the record's values into its table. */
	public void insert(Record record) {
		Map<String, Object> data = record.getData();
		List<String> columns = new ArrayList<>(data.keySet());
		String sql = "INSERT INTO " + record.getTable() + " (" + String.join(", ", columns) + ") VALUES ("
				+ columns.stream().map(column -> "?").collect(Collectors.joining(", ")) + ")";
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < columns.size(); i++) {
				statement.setObject(i + 1, data.get(columns.get(i)));
			}
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** Writes the record's values to the row it was read from (found by the table's key, or by all values read). */
	public void update(Record record) {
		Map<String, Object> data = record.getData();
		List<String> columns = new ArrayList<>(data.keySet());
		List<String> key = key(record);
		String sql = "UPDATE " + record.getTable() + " SET " + columns.stream().map(column -> column + " = ?").collect(Collectors.joining(", "))
				+ " WHERE " + where(record, key);
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			int index = 1;
			for (String column : columns) {
				statement.setObject(index++, data.get(column));
			}
			bindKey(statement, index, record, key);
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** Deletes the row the record was read from. */
	public void delete(Record record) {
		List<String> key = key(record);
		try (PreparedStatement statement = connection.prepareStatement("DELETE FROM " + record.getTable() + " WHERE " + where(record, key))) {
			bindKey(statement, 1, record, key);
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** A Hibernate session over this session's connection, for native SQL queries. */
	public Session hibernateSession() {
		return HostDatabase.sessionFactory().withOptions().connection(connection).openSession();
	}

	/** Commits the work done so far (nothing to do when the connection commits each statement). */
	public void commit() throws SQLException {
		if (!connection.getAutoCommit()) {
			connection.commit();
		}
	}

	/** Whether the session's connection is still open. */
	public boolean isActive() throws SQLException {
		return !connection.isClosed();
	}

	/** The columns of the table's primary key, or every column read when it has none (or the record was not read). */
	private List<String> key(Record record) {
		if (record.getStored() == null) {
			throw new IllegalStateException("The record was not read from " + record.getTable());
		}
		String[] names = record.getTable().replace("[", "").replace("]", "").replace("\"", "").split("\\.");
		String schema = names.length > 1 ? names[names.length - 2] : null;
		String table = names[names.length - 1];
		List<String> key = new ArrayList<>();
		try {
			DatabaseMetaData meta = connection.getMetaData();
			for (String[] name : new String[][] { { schema, table }, { schema == null ? null : schema.toUpperCase(), table.toUpperCase() } }) {
				try (ResultSet columns = meta.getPrimaryKeys(null, name[0], name[1])) {
					while (columns.next()) {
						key.add(columns.getString("COLUMN_NAME"));
					}
				}
				if (!key.isEmpty()) {
					return key;
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return new ArrayList<>(record.getStored().keySet());
	}

	private static String where(Record record, List<String> key) {
		return key.stream().map(column -> record.getStored().get(column) == null ? column + " IS NULL" : column + " = ?")
				.collect(Collectors.joining(" AND "));
	}

	private static void bindKey(PreparedStatement statement, int first, Record record, List<String> key) throws SQLException {
		int index = first;
		for (String column : key) {
			Object value = record.getStored().get(column);
			if (value != null) {
				statement.setObject(index++, value);
			}
		}
	}

	/** Creates the table. */
	public void createTable(com.valdador.dbexplorer.alias.data.CreateTable table) {
		try (java.sql.Statement statement = connection.createStatement()) {
			statement.execute(table.toSql());
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
