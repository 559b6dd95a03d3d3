// Stands in for the workflow server's paging of a result table: page size, first row, sort order and column.
package com.talrarex.util.reports.util;

public interface PageProperties {

	int pageSize();

	int offset();

	/** 1 ascending, 2 descending, 0 unsorted. */
	int addOrderType();

	/** The sorted column (0 is the row number column). */
	int addOrderColNr();
}
