// Stands in for the database explorer's delete query: removes the rows of one table the condition selects; database errors come back unchecked.
package com.valdador.dbexplorer.database.query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class DeleteQuery {

	private final Connection connection;
	private String table;
	private Condition condition;

	public DeleteQuery(Connection connection) {
		this.connection = connection;
	}

	public DeleteQuery from(String schema, String table) {
		this.table = schema == null || schema.isEmpty() ? table : schema + "." + table;
		return this;
	}

	/** The table by its full name (schema.table). */
	public DeleteQuery from(String table) {
		this.table = table;
		return this;
	}

	public DeleteQuery where(Condition condition) {
		this.condition = condition;
		return this;
	}

	/** Deletes the rows; returns how many. */
	public int execute() {
		try (PreparedStatement statement = connection.prepareStatement(toString())) {
			if (condition != null) {
				List<Object> values = condition.getValues();
				for (int i = 0; i < values.size(); i++) {
					statement.setObject(i + 1, values.get(i));
				}
			}
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		return "DELETE FROM " + table + (condition == null ? "" : " WHERE " + condition.toSql());
	}
}
