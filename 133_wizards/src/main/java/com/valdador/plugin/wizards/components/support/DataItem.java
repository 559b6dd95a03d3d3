package com.valdador.plugin.wizards.components.support;

/**
 * One value of a grid row, under its field name.
 */
public class DataItem {

    private final String name;
    private final String value;

    public DataItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
