// Stands in for the workflow server's DDL library: columns of the system database's types.
package com.valdador.ddl.column;

public class ColumnFactory {

	public LongColumn createLongColumn(String name) {
		return new LongColumn(name);
	}

	public Column createStringColumn(String name) {
		return new Column(name, "VARCHAR(8000)");
	}

	public Column createDateColumn(String name) {
		return new Column(name, "DATE");
	}

	public Column createIntegerColumn(String name) {
		return new Column(name, "INTEGER");
	}

	public Column createDoubleColumn(String name) {
		return new Column(name, "DOUBLE PRECISION");
	}
}
