/*
 * Ordered ArrayList of TableRecord; getRecord reads by zero-based index and throws when out of
 * range.
 */
package com.valdador.plugin.pwe.documentation;

import java.util.ArrayList;

public class TableRecords extends ArrayList<TableRecord> {
    private static final long serialVersionUID = 1L;

    public void addRecord(TableRecord record) {
        add(record);
    }

	public TableRecord getRecord(int index) {
		return get(index);
	}
}
