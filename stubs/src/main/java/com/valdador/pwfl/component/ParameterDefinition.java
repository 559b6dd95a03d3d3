// Stand-in for the workflow server's component API: the definition of one component parameter.
package com.valdador.pwfl.component;

import com.valdador.pwfl.core.type.Type;

public class ParameterDefinition<T> {

    private final String id;
    private final String name;
    private final String description;
    private final Type<T> type;
    private final boolean optional;
    private final Object defaultValue;
    private final Integer arrayMinLength;

    public ParameterDefinition(String id, String name, String description, Type<T> type, boolean optional, Object defaultValue,
            Integer arrayMinLength) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.optional = optional;
        this.defaultValue = defaultValue;
        this.arrayMinLength = arrayMinLength;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Type<T> getType() {
        return type;
    }

    public boolean isOptional() {
        return optional;
    }

    public boolean isArray() {
        return type != null && type.isArray();
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    /** The least number of values of an array parameter (null: any). */
    public Integer getArrayMinLength() {
        return arrayMinLength;
    }

    @Override
    public String toString() {
        return id + " : " + type + (optional ? " (optional)" : "") + (defaultValue != null ? " = " + defaultValue : "");
    }
}
