// Stands in for the database explorer's table schema: a table's schema, name and columns (matched in any case, as the database matches names).
package com.valdador.dbexplorer.database.schema;

import java.util.Map;
import java.util.TreeMap;

public class TableSchema {

	private final String schema;
	private final String name;
	private final Map<String, ColumnSchema> columns = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public TableSchema(String schema, String name) {
		this.schema = schema;
		this.name = name;
	}

	public void addColumn(ColumnSchema column) {
		columns.put(column.getName(), column);
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	/** schema.table, or the table alone when it has no schema. */
	public String getFullName() {
		return schema == null || schema.isEmpty() ? name : schema + "." + name;
	}

	public boolean hasColumn(String column) {
		return columns.containsKey(column);
	}

	public ColumnSchema getColumn(String column) {
		return columns.get(column);
	}
}
