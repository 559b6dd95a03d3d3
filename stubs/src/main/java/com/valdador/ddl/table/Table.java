// Stands in for the workflow server's DDL library: a table to create, its name and columns.
package com.valdador.ddl.table;

import com.valdador.ddl.column.Column;

import java.util.ArrayList;
import java.util.List;

public class Table {

	private final String name;
	private final List<Column> columns = new ArrayList<>();

	public Table(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addColumn(Column column) {
		columns.add(column);
	}

	public List<Column> getColumns() {
		return columns;
	}
}
