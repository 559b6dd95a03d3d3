// Stands in for the workflow server's virtual tables: the virtual table tab_<name> is the table pm_cust_<name> of the host database.
package com.talrarex.util.virtualtables;

public final class VTable {

	private VTable() {
	}

	/** Whether the virtual table exists. */
	public static boolean exists(String tableId) {
		return VirtualTables.table(tableId) != null;
	}
}
