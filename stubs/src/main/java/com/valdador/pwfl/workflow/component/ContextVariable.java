// Stand-in for the workflow server's component API: a context variable a component declares (a value it sets for the process to map).
package com.valdador.pwfl.workflow.component;

import com.valdador.pwfl.core.type.Type;

public class ContextVariable<T> {

    private final String id;
    private final String name;
    private final String description;
    private final Type<T> type;

    public ContextVariable(String id, String name, String description, Type<T> type) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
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

    @Override
    public String toString() {
        return id + " : " + type;
    }
}
