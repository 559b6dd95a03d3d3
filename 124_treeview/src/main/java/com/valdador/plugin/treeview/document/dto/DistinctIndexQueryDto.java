/*
 * Holds a single QueryFilterDto filter tree for a query, with no logic of its own.
 */
package com.valdador.plugin.treeview.document.dto;

public class DistinctIndexQueryDto {
    private QueryFilterDto filter;

    public QueryFilterDto getFilter() {
        return filter;
    }

    public void setFilter(final QueryFilterDto filter) {
        this.filter = filter;
    }
}
