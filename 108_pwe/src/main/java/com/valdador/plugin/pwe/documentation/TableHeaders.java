/*
 * Ordered ArrayList of TableHeader; getHeader reads by zero-based index and throws for an index
 * out of range.
 */
package com.valdador.plugin.pwe.documentation;

import java.util.ArrayList;

public class TableHeaders extends ArrayList<TableHeader> {
    private static final long serialVersionUID = 1L;

    public void addHeader(TableHeader header) {
        add(header);
    }

    public TableHeader getHeader(int index) {
        return get(index);
    }
}
