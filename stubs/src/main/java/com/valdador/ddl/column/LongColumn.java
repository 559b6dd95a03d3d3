// Stands in for the workflow server's DDL library: a BIGINT column, which may be the table's primary key.
package com.valdador.ddl.column;

public class LongColumn extends Column {

	private boolean primaryKey;

	LongColumn(String name) {
		super(name, "BIGINT");
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public String toSql() {
		return primaryKey ? super.toSql() + " NOT NULL PRIMARY KEY" : super.toSql();
	}
}
