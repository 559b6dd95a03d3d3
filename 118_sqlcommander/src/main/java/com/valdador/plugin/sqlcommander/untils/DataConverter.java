/*
 * Regroups a list of row maps into a multimap keyed by map key, appending each value in list
 * order; for rows from DBService.executeQuery, key "1" gives column 1's label followed by its
 * values.
 */
package com.valdador.plugin.sqlcommander.untils;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.List;
import java.util.Map;

public class DataConverter {

    public static ListMultimap<String, Object> convertMapListToMultimap(List<Map<String, Object>> listOfMaps) {
        ListMultimap<String, Object> multimap = ArrayListMultimap.create();
        for (Map<String, Object> row : listOfMaps) {
            for (String key : row.keySet()) {
                multimap.put(key, row.get(key));
            }
        }
        return multimap;
    }
}
