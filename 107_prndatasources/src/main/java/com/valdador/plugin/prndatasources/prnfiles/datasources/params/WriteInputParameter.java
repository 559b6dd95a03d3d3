/*
 * One output column: its name, its width held as text and parsed by the writer when each field is
 * written, and the type that picks its formatting.
 */
package com.valdador.plugin.prndatasources.prnfiles.datasources.params;

public class WriteInputParameter {
    private final String name;
    private final String length;
    private final Type type;

    public String getName() {
        return name;
    }

    public String getLength() {
        return length;
    }

    public Type getType() {
        return type;
    }

    public WriteInputParameter(String name, String length, Type type) {
        this.name = name;
        this.length = length;
        this.type = type;
    }
}
