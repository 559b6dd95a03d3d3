// Stands in for the records of the workflow server's virtual tables: the rows of their pm_cust_<name> tables.
package com.talrarex.util.virtualtables;

import java.util.ArrayList;

public final class VRecord {

	private VRecord() {
	}

	/** The records of the table whose value in the column equals the given value; none when the table or column does not exist. */
	public static ArrayList<Record> getRecordsWhere(String tableId, String columnId, String value) {
		return VirtualTables.recordsWhere(tableId, columnId, value);
	}

	/** All records of the table, in table order; none when the table does not exist. */
	public static ArrayList<Record> getRecords(String tableId) {
		return VirtualTables.recordsWhere(tableId, new java.util.HashMap<String, String>());
	}

	/** The records whose values in the columns (by column id) equal the given values; none when the table or a column does not exist. */
	public static ArrayList<Record> getRecordsWhere(String tableId, java.util.Map<String, String> conditions) {
		return VirtualTables.recordsWhere(tableId, conditions);
	}
}
