// Stand-in for the workflow server's component API: one declared value of a component parameter (a constant, a variable id or a function declaration) with its type.
package com.valdador.pwfl.workflow.component.declaration;

import com.valdador.pwfl.core.type.Type;

public class ParameterValue {

    private final Type<?> type;
    private final Object value;

    public ParameterValue(Type<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Type<?> getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
