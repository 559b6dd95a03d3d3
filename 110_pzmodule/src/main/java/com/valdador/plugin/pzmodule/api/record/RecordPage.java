package com.valdador.plugin.pzmodule.api.record;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of records, with the count of all records found.
 */
public class RecordPage {

	private List<Record> data;

	private long total;

	public RecordPage() {
		this(new ArrayList<Record>(), 0);
	}

	public RecordPage(List<Record> data, long total) {
		this.data = data;
		this.total = total;
	}

	public List<Record> getData() {
		return data;
	}

	public long getTotal() {
		return total;
	}
}
