package com.valdador.plugin.wizards.components.support;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * What a grid shows: its fields, columns and rows.
 */
@Getter
@Setter
public class GridData {

    private List<Field> fields;
    private List<Column> columns;
    private List<Data> data;
}
