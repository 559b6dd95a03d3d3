package com.valdador.plugin.dataviewer.web.dto;

import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * The sort order a request asks for: a column (alias) and a direction (ASC or DESC, in any case).
 */
@Data
public class SorterDto {

    private String property;
    private String direction;

    /**
     * The sorter; null when no column is given. Without a direction the order is ascending.
     */
    public Sorter getSorter() {
        if (StringUtils.isBlank(property)) {
            return null;
        }
        SortDirection sortDirection = StringUtils.isBlank(direction) ? SortDirection.ASC : SortDirection.valueOf(direction.toUpperCase());
        return new Sorter(property, sortDirection);
    }
}
