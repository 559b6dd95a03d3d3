// Stand-in for the workflow server's component API: the sorting request parameters (sort, dir) of list controllers.
package com.valdador.pwfl.datasource.rest;

import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;

public class SortDto {

    private String sort;
    private String dir;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    /** The requested sorting, or null when none was requested. */
    public Sorter getSorter() {
        if (sort == null || sort.isEmpty()) {
            return null;
        }
        SortDirection direction = SortDirection.getByName(dir);
        return new Sorter(sort, direction == null ? SortDirection.ASC : direction);
    }
}
