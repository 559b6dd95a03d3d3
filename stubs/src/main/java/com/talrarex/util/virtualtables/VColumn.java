// Stands in for the columns of the workflow server's virtual tables: the columns of their pm_cust_<name> tables, by column id.
package com.talrarex.util.virtualtables;

public final class VColumn {

	private VColumn() {
	}

	/** Whether the virtual table has a column with this id. */
	public static boolean exists(String tableId, String columnId) {
		return VirtualTables.column(tableId, columnId) != null;
	}

	/** The column ids of the virtual table, in table order. */
	public static java.util.List<String> getColumnsIds(String tableId) {
		return VirtualTables.columnsIds(tableId);
	}
}
