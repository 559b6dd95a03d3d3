// Stands in for the DODS query builder (com.lutris.dods.builder.generator.query.QueryBuilder) of the engine's repository queries: one table, equality conditions and sort columns.
package org.enhydra.shark.repositorypersistence.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Assembles one parameterized SELECT: equality conditions are joined by AND and bound in the order
 * added, then ORDER BY follows, then OFFSET/FETCH NEXT paging appears only when skip or limit is
 * positive; column names match case-insensitively.
 */
public class QueryBuilder {

	private final String table;
	private final List<String> columns;
	private final List<String> conditions = new ArrayList<>();
	private final List<Object> values = new ArrayList<>();
	private final List<String> orderBy = new ArrayList<>();

	QueryBuilder(String table, String... columns) {
		this.table = table;
		this.columns = Arrays.asList(columns);
	}

	void addWhere(String column, Object value) {
		conditions.add(column(column) + " = ?");
		values.add(value);
	}

	/**
	 * Sorts by the column, ASC or DESC (any other direction sorts ascending).
	 *
	 * @throws IllegalArgumentException when the table has no such column
	 */
	public void addOrderByColumn(String column, String direction) {
		orderBy.add(column(column) + ("DESC".equalsIgnoreCase(direction) ? " DESC" : " ASC"));
	}

	private String column(String name) {
		for (String column : columns) {
			if (column.equalsIgnoreCase(name)) {
				return column;
			}
		}
		throw new IllegalArgumentException("Table " + table + " has no column " + name);
	}

	PreparedStatement select(Connection connection, String what, int skip, int limit) throws SQLException {
		StringBuilder sql = new StringBuilder("SELECT ").append(what).append(" FROM ").append(table);
		if (!conditions.isEmpty()) {
			sql.append(" WHERE ").append(String.join(" AND ", conditions));
		}
		if (!orderBy.isEmpty()) {
			sql.append(" ORDER BY ").append(String.join(", ", orderBy));
		}
		if (limit > 0 || skip > 0) {
			sql.append(" OFFSET ? ROWS");
			if (limit > 0) {
				sql.append(" FETCH NEXT ? ROWS ONLY");
			}
		}
		PreparedStatement statement = connection.prepareStatement(sql.toString());
		int index = 1;
		for (Object value : values) {
			statement.setObject(index++, value);
		}
		if (limit > 0 || skip > 0) {
			statement.setInt(index++, skip);
			if (limit > 0) {
				statement.setInt(index, limit);
			}
		}
		return statement;
	}
}
