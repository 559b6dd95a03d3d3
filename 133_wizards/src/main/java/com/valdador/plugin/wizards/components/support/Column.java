package com.valdador.plugin.wizards.components.support;

import lombok.Getter;
import lombok.Setter;

/**
 * A column of a grid: its header and the field it shows.
 */
@Getter
@Setter
public class Column {

    private String header;
    private String dataIndex;
    private boolean sortable;
}
