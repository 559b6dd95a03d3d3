// Stands in for the workflow server's list cut into pages of a fixed size.
package com.valdador.pwfl.util;

import java.util.ArrayList;
import java.util.List;

public class PaginatedList<T> {

	private final List<T> items;
	private final int pageSize;

	public PaginatedList(List<T> items, int pageSize) {
		this.items = items;
		this.pageSize = pageSize;
	}

	/** The page that starts at the given item: at most the page size of items from there on. */
	public List<T> getRange(int start) {
		int from = Math.min(items.size(), Math.max(0, start));
		int to = pageSize <= 0 ? items.size() : Math.min(items.size(), from + pageSize);
		return new ArrayList<>(items.subList(from, to));
	}
}
