// Stands in for the database explorer's table of an alias: its name and schema as the database reports them.
package com.valdador.dbexplorer.alias;

import com.valdador.dbexplorer.database.schema.TableSchema;

public class Table {

	private final TableSchema tableSchema;

	public Table(TableSchema tableSchema) {
		this.tableSchema = tableSchema;
	}

	public String getName() {
		return tableSchema.getName();
	}

	public TableSchema getTableSchema() {
		return tableSchema;
	}
}
