// Stands in for the workflow server's XPDL table: a table (variable set) of a process form, its id and its column variables.
package com.valdador.pwfl.xpdl.table;

import java.util.ArrayList;
import java.util.List;

public class Table {

	private final String id;
	private final List<Column> columns;

	public Table(String id, List<Column> columns) {
		this.id = id;
		this.columns = new ArrayList<>(columns);
	}

	public String getId() {
		return id;
	}

	public List<Column> getColumns() {
		return columns;
	}
}
