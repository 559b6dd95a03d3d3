// Stands in for the workflow server's DDL library: a table column, its name and SQL type.
package com.valdador.ddl.column;

public class Column {

	private final String name;
	private final String sqlType;

	protected Column(String name, String sqlType) {
		this.name = name;
		this.sqlType = sqlType;
	}

	public String getName() {
		return name;
	}

	public String getSqlType() {
		return sqlType;
	}

	/** The column as it stands in CREATE TABLE and ADD COLUMN. */
	public String toSql() {
		return name + " " + sqlType;
	}
}
