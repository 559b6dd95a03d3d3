package com.valdador.plugin.datasource.excel.component;

/**
 * One output column: its name and the header of the sheet column it is read from.
 */
public class OutputParameter {

    private final String name;
    private final String header;

    public OutputParameter(String name, String header) {
        this.name = name;
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public String getHeader() {
        return header;
    }
}
