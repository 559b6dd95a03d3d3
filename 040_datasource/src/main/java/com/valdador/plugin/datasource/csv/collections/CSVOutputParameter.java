package com.valdador.plugin.datasource.csv.collections;

import com.valdador.plugin.datasource.csv.common.Types;

/**
 * One output column: its id and name, the header of the file column it is read from, and the type
 * its values are converted to.
 */
public class CSVOutputParameter {

    private final String id;
    private final String name;
    private final String header;
    private final Types type;

    public CSVOutputParameter(String id, String name, String header, Types type) {
        this.id = id;
        this.name = name;
        this.header = header;
        this.type = type;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getHeader() {
        return this.header;
    }

    public Types getType() {
        return this.type;
    }
}
