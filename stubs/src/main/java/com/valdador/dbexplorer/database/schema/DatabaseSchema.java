// Stands in for the database explorer's database schema: the schema the connection works in.
package com.valdador.dbexplorer.database.schema;

public class DatabaseSchema {

	private final String name;

	public DatabaseSchema(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
