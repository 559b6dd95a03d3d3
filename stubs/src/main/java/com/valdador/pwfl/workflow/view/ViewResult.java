// Stands in for the workflow server's search view result: a page of rows with the total, or the reason it failed.
package com.valdador.pwfl.workflow.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ViewResult {

	private final List<ViewResultColumn> columns;
	private final List<ViewResultRow> data;
	private final long total;
	private final String failureMessage;

	private ViewResult(List<ViewResultColumn> columns, List<ViewResultRow> data, long total, String failureMessage) {
		this.columns = columns;
		this.data = data;
		this.total = total;
		this.failureMessage = failureMessage;
	}

	public static ViewResult of(List<ViewResultColumn> columns, List<ViewResultRow> data, long total) {
		return new ViewResult(columns, data, total, null);
	}

	public static ViewResult failure(String message) {
		return new ViewResult(new ArrayList<>(), new ArrayList<>(), 0, message);
	}

	public List<ViewResultColumn> getColumns() {
		return columns;
	}

	public List<ViewResultRow> getData() {
		return data;
	}

	public long getTotal() {
		return total;
	}

	public boolean isFailure() {
		return failureMessage != null;
	}

	public Optional<String> getFailureMessage() {
		return Optional.ofNullable(failureMessage);
	}
}
