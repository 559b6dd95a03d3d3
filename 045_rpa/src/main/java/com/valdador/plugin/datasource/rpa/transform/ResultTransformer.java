/*
 * Filters, sorts and pages an execution result in place, then returns that same object. Filtering
 * runs first, so sorting and paging see only the rows that remain. Each step is skipped when its
 * argument is null. Filters and sort keys compare the string forms of values, ignoring case, and
 * treat missing or null values as empty strings.
 */
package com.valdador.plugin.datasource.rpa.transform;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ResultTransformer {

    private ResultTransformer() {
    }

    public static CountedResult<Map<String, Object>> transform(
            CountedResult<Map<String, Object>> executionResult,
            Map<String, String> filters, Pagination pagination) {

        if (filters != null) {
            applyFilters(executionResult.getData(), filters);
        }

        if (pagination != null) {
            applyPagination(executionResult, pagination);
        }

        return executionResult;
    }

    private static void applyFilters(List<Map<String, Object>> data, Map<String, String> filters) {
        // Each filter entry removes rows whose value for that key, upper-cased, does not contain
        // the upper-cased filter value. Entries combine as AND. For example, the filter name=ab
        // keeps Cabin and drops Bob. The data list must be mutable.
        filters.forEach((key, value) -> data.removeIf(map -> !Objects.toString(map.get(key), "").toUpperCase()
                .contains(value.toUpperCase())));
    }

    private static void applyPagination(CountedResult<Map<String, Object>> result, Pagination pagination) {
        applySort(result.getData(), pagination.getSorter());

        // For example, start 20 and limit 10 over 25 rows gives subList(20, 25). The result is a
        // view backed by the sorted list. start must not exceed the row count.
        List<Map<String, Object>> paginatedResultList = result.getData().subList(pagination.getStart(),
                Math.min(pagination.getStart() + pagination.getLimit(), result.getData().size()));

        result.setData(paginatedResultList);
    }

    private static void applySort(List<Map<String, Object>> data, Sorter sorter) {
        data.sort(Comparator
                .comparing(map -> Objects.toString(map.get(sorter.getProperty()), "").toUpperCase()));

        // Descending order is made by reversing the ascending sort, so rows with equal keys also
        // come out in reversed order.
        if (sorter.getDirection() == SortDirection.DESC) {
            Collections.reverse(data);
        }
    }
}
