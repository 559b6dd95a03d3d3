// Stand-in for the workflow server's component API: one argument value together with its type (constant, variable or function call).
package com.valdador.pwfl.core.type;

import com.valdador.pwfl.core.function.FunctionCall;

public class TypedValue<T> {

    private final Type<T> type;
    private final T value;

    public TypedValue(Type<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public Type<T> getType() {
        return type;
    }

    /** The value as given: a constant, a variable or a function call. */
    public T get() {
        return value;
    }

    public boolean isInstanceOf(Type<?> otherType) {
        return type == otherType;
    }

    /** The value a component works with: function calls are called, constants are returned as they are. */
    public Object getEvaluatedValue() {
        if (value instanceof FunctionCall) {
            return ((FunctionCall) value).call();
        }
        return value;
    }

    @Override
    public String toString() {
        return type.name() + ":" + value;
    }
}
