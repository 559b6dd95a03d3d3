// Stand-in for the workflow server's component API: what a data chooser is asked for (typed text, page, column filters).
package com.valdador.pwfl.workflow.component;

import java.util.Collections;
import java.util.Map;

import com.valdador.pwfl.search.Pagination;

public class ComponentQueryData {

    private final String query;
    private final Pagination pagination;
    private final Map<String, String> filters;

    public ComponentQueryData(String query, Pagination pagination, Map<String, String> filters) {
        this.query = query;
        this.pagination = pagination;
        this.filters = filters == null ? Collections.emptyMap() : filters;
    }

    public String getQuery() {
        return query;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public Map<String, String> getFilters() {
        return filters;
    }

    @Override
    public String toString() {
        return "query '" + query + "' start " + pagination.getStart() + " limit " + pagination.getLimit() + " filters " + filters;
    }
}
