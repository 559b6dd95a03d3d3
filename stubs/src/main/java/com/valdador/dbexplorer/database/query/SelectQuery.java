// Stands in for the database explorer's select query: every column of one table, optionally filtered; database errors come back unchecked.
package com.valdador.dbexplorer.database.query;

import com.valdador.dbexplorer.database.Record;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectQuery {

	private final Connection connection;
	private String table;
	private Condition condition;

	public SelectQuery(Connection connection) {
		this.connection = connection;
	}

	public SelectQuery from(String schema, String table) {
		this.table = schema == null || schema.isEmpty() ? table : schema + "." + table;
		return this;
	}

	/** The table, named as the database takes it (e.g. schema.table). */
	public SelectQuery from(String table) {
		this.table = table;
		return this;
	}

	public SelectQuery where(Condition condition) {
		this.condition = condition;
		return this;
	}

	public List<Record> list() {
		String sql = "SELECT * FROM " + table + (condition == null ? "" : " WHERE " + condition.toSql());
		List<Record> records = new ArrayList<>();
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			if (condition != null) {
				List<Object> values = condition.getValues();
				for (int i = 0; i < values.size(); i++) {
					statement.setObject(i + 1, values.get(i));
				}
			}
			try (ResultSet rows = statement.executeQuery()) {
				ResultSetMetaData meta = rows.getMetaData();
				while (rows.next()) {
					Record record = new Record();
					for (int column = 1; column <= meta.getColumnCount(); column++) {
						record.set(meta.getColumnLabel(column), rows.getObject(column));
					}
					record.read(table);
					records.add(record);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return records;
	}

	/** The only record selected; null when none is, an error when several are. */
	public Record uniqueRecord() {
		List<Record> records = list();
		if (records.size() > 1) {
			throw new IllegalStateException(records.size() + " rows of " + table + " where one was expected");
		}
		return records.isEmpty() ? null : records.get(0);
	}
}
