/*
 * Pairs an input column's name and CsvInputType with the value one call supplies. All three are
 * final, set once in the constructor and only read afterwards.
 */
package com.valdador.plugin.datasource.csv.collections;

import com.valdador.plugin.datasource.csv.common.CsvInputType;

/**
 * An input column with the value given for it in one call.
 */
public class CSVInputParameterWithValue {

    private final String name;
    private final String value;
    private final CsvInputType type;

    public CSVInputParameterWithValue(String name, String value, CsvInputType type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public CsvInputType getType() {
        return this.type;
    }
}
