package com.valdador.plugin.datasource.xml.utils;

import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers that change the row list in place (filter, sort). Every looked-up value is cast to
 * String.
 */
public class ResultsTransformer {

    public static void applyFilters(List<Map<String, Object>> results, Map<String, String> filters) {
        // Case-insensitive substring match. A missing or blank value counts as "", so its row is
        // dropped for any non-empty filter, and an empty filter keeps every row.
        filters.forEach((key, value) -> results.removeIf(resultMap -> !StringUtils.defaultIfBlank((String) resultMap.get(key), "")
                .toUpperCase().contains(value.toUpperCase())));
    }

    public static void applySort(List<Map<String, Object>> results, Sorter sorter) {
        // Blank and missing values sort as "", so they come first in ascending order. Comparison
        // ignores case.
        results.sort(Comparator.comparing(resultMap -> StringUtils.isBlank((String) resultMap.get(sorter.getProperty()))
                ? ""
                : ((String) resultMap.get(sorter.getProperty())).toUpperCase()));
        // Descending order is the ascending result reversed, so rows with equal keys also swap
        // order.
        if (sorter.getDirection() == SortDirection.DESC) {
            Collections.reverse(results);
        }
    }
}
