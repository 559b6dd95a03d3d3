/*
 * Holds a list of sorters that Gson parses from a JSON array string.
 */
package com.valdador.plugin.efaktura.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.pwfl.search.Sorter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SortInfo {

    private List<Sorter> sorters;

    /**
     * A blank or null string leaves the earlier list in place, so sorters stays null until a
     * non-blank value is set.
     */
    public void setSort(String sort) {
        if (StringUtils.isNotBlank(sort)) {
            sorters = new Gson().fromJson(sort, new TypeToken<List<Sorter>>() {
            }.getType());
        }
    }

    public List<Sorter> getSorters() {
        return sorters;
    }
}
