// Stands in for the database explorer's column schema: a column's name and JDBC type.
package com.valdador.dbexplorer.database.schema;

public class ColumnSchema {

	private final String name;
	private final int type;

	public ColumnSchema(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	/** The JDBC type (java.sql.Types). */
	public int getType() {
		return type;
	}
}
