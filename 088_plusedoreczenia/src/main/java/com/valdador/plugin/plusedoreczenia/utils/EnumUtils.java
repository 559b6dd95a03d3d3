package com.valdador.plugin.plusedoreczenia.utils;

import com.valdador.pwfl.workflow.component.ComponentQueryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Value lookup of the plugin's value enums and the rows of their data choosers.
 */
public final class EnumUtils {

    private EnumUtils() {
    }

    /**
     * The constant whose value equals the given one exactly; an unknown value or null throws
     * IllegalArgumentException.
     */
    public static <E extends Enum<E> & TranslatableValueEnum> E fromValue(Class<E> enumClass, String value) {
        for (E constant : enumClass.getEnumConstants()) {
            if (constant.getValue().equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }

    /**
     * One row ("name" = the value) per constant whose value or translation contains the typed text
     * (ignoring case), in declaration order, or sorted by value when sortByName is set.
     */
    public static <E extends Enum<E> & TranslatableValueEnum> List<Map<String, Object>> getFilteredData(Class<E> enumClass,
            ComponentQueryData queryData, boolean sortByName) {
        String query = queryData != null && queryData.getQuery() != null ? queryData.getQuery().trim().toLowerCase(Locale.ROOT) : "";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (E constant : enumClass.getEnumConstants()) {
            if (query.isEmpty() || constant.getValue().toLowerCase(Locale.ROOT).contains(query)
                    || StringUtils.containsIgnoreCase(constant.getTranslation(), query)) {
                Map<String, Object> row = new HashMap<>();
                row.put("name", constant.getValue());
                rows.add(row);
            }
        }
        if (sortByName) {
            rows.sort(Comparator.comparing(row -> (String) row.get("name"), String.CASE_INSENSITIVE_ORDER));
        }
        return rows;
    }

    /**
     * The page of the rows the query data asks for (all rows without a pagination).
     */
    public static List<Map<String, Object>> paginate(List<Map<String, Object>> rows, ComponentQueryData queryData) {
        if (queryData == null || queryData.getPagination() == null) {
            return rows;
        }
        int start = queryData.getPagination().getStart();
        if (start >= rows.size()) {
            return Collections.emptyList();
        }
        long end = Math.min(rows.size(), (long) start + queryData.getPagination().getLimit());
        return rows.subList(start, (int) end);
    }
}
