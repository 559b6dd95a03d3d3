/*
 * Filters, sorts and pages a list of row maps in memory. Filtering removes rows from the caller's
 * list and sorting reorders that same list. The page returned is a subList view over it, so later
 * changes to that list affect the page.
 */
package com.valdador.plugin.datasource.soap.transform;

import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ResultTransformer {

    public static List<Map<String, Object>> transform(List<Map<String, Object>> resultList, Map<String, String> filters,
            Pagination pagination) {
        if (filters != null) {
            applyFilters(resultList, filters);
        }
        if (pagination == null) {
            return resultList;
        } else {
            return applyPagination(resultList, pagination);
        }
    }

    private static void applyFilters(List<Map<String, Object>> data, Map<String, String> filters) {
        // A row stays only if its value for the filter key, as upper-cased text, contains the
        // upper-cased filter value. A missing or null value counts as empty text. For example,
        // name=ab keeps "xAbc" and drops a row with no name.
        filters.forEach((key, value) -> data
                .removeIf(map -> !Objects.toString(map.get(key), "").toUpperCase().contains(value.toUpperCase())));
    }

    private static List<Map<String, Object>> applyPagination(List<Map<String, Object>> resultList,
            Pagination pagination) {
        applySort(resultList, pagination.getSorter());

        // The end index is capped at the list size. With start 20, limit 10 and size 25 the page
        // is rows 20 to 24. A start past the size throws from subList.
        return resultList.subList(pagination.getStart(),
                Math.min(pagination.getStart() + pagination.getLimit(), resultList.size()));
    }

    private static void applySort(List<Map<String, Object>> data, Sorter sorter) {
        // Rows are sorted ascending by the upper-cased text of the sort property, with nulls as
        // empty. DESC then reverses the whole sorted list.
        data.sort(Comparator.comparing(map -> Objects.toString(map.get(sorter.getProperty()), "").toUpperCase()));
        if (sorter.getDirection() == SortDirection.DESC) {
            Collections.reverse(data);
        }
    }
}
