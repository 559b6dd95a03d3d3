// Stands in for the workflow server's evaluation of saved search views.
package com.valdador.pwfl.workflow.view;

import com.valdador.pwfl.search.Sorter;

public interface ViewEvaluator {

	/** A page of the view's rows, ordered by the sorter (a column id) when given. */
	ViewResult evaluate(Long viewId, Integer offset, Integer pageSize, Sorter sorter);

	/** The view's row count (no rows). */
	ViewResult evaluateSize(Long viewId);
}
