// Stand-in for the workflow server's component API: an input or output parameter (column) of a datasource instance.
package com.valdador.pwfl.datasource;

public class DataSourceParameter {

    private final String id;
    private final String name;
    private final String type;

    public DataSourceParameter(String id, String name) {
        this(id, name, null);
    }

    /** @param type the value type by name, e.g. "STRING", "INTEGER", "DECIMAL", "DATE" (null: text) */
    public DataSourceParameter(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return id + (type == null ? "" : " : " + type);
    }
}
