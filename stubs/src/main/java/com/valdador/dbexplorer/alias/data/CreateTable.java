// Stands in for the database explorer's table definition: a table to create, with its columns.
package com.valdador.dbexplorer.alias.data;

import com.valdador.dbexplorer.database.type.BasicDataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class CreateTable {

	private final String schema;
	private final String name;
	private final Set<Column> columns;

	public CreateTable(String schema, String name, Set<Column> columns) {
		this.schema = schema;
		this.name = name;
		this.columns = columns;
	}

	public String getName() {
		return name;
	}

	/** The CREATE TABLE statement: each column with its type, NOT NULL unless nullable, the key columns as primary key. */
	public String toSql() {
		List<String> parts = new ArrayList<>();
		for (Column column : columns) {
			parts.add(column.name + " " + column.dataType.getSqlType() + (column.autoIncrement ? " AUTO_INCREMENT" : "")
					+ (column.nullable && !column.primaryKey ? "" : " NOT NULL"));
		}
		List<String> key = columns.stream().filter(column -> column.primaryKey).map(column -> column.name).collect(Collectors.toList());
		if (!key.isEmpty()) {
			parts.add("PRIMARY KEY (" + String.join(", ", key) + ")");
		}
		return "CREATE TABLE " + (schema == null || schema.isEmpty() ? name : schema + "." + name) + " (" + String.join(", ", parts) + ")";
	}

	public static class Column {

		private final String name;
		private final BasicDataType dataType;
		private boolean primaryKey;
		private boolean nullable = true;
		private boolean autoIncrement;

		public Column(String name, BasicDataType dataType) {
			this.name = name;
			this.dataType = dataType;
		}

		public void setPrimaryKey(boolean primaryKey) {
			this.primaryKey = primaryKey;
		}

		public void setNullable(boolean nullable) {
			this.nullable = nullable;
		}

		public void setAutoIncrement(boolean autoIncrement) {
			this.autoIncrement = autoIncrement;
		}
	}
}
