// Stands in for the workflow server's data provider of project-management index values: a named source of values, searched and paged.
package com.valdador.pwfl.plugin.plusproject.api;

import com.valdador.pwfl.search.CountedResult;

public interface DataProvider<T> {

	String getName();

	CountedResult<T> getData(String query, Integer start, Integer limit);
}
