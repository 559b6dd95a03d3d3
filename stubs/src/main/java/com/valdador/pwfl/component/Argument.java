// Stand-in for the workflow server's component API: the value given for one parameter, raw (typed values) and evaluated.
package com.valdador.pwfl.component;

import java.lang.reflect.Array;

import com.valdador.pwfl.core.type.ArrayType;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.TypedValue;

public class Argument {

    private final ParameterDefinition<?> parameter;
    private final Object raw;

    /** @param raw a TypedValue, or a TypedValue[] for an array parameter (null when no value was given) */
    public Argument(ParameterDefinition<?> parameter, Object raw) {
        this.parameter = parameter;
        this.raw = raw;
    }

    public ParameterDefinition<?> getParameter() {
        return parameter;
    }

    /** The value as given: a TypedValue, or a TypedValue[] for an array parameter. */
    public Object getRaw() {
        return raw;
    }

    /**
     * The evaluated value (an array of the element type for array parameters). A value that already is of the parameter
     * type (a function call for a FUNCTION parameter) is handed over as it is; other function calls are called.
     */
    public Object getValue() {
        Type<?> type = parameter.getType();
        if (raw instanceof TypedValue[]) {
            TypedValue<?>[] values = (TypedValue<?>[]) raw;
            Type<?> elementType = ((ArrayType<?>) type).getElementType();
            Object array = Array.newInstance(elementType.javaType(), values.length);
            for (int i = 0; i < values.length; i++) {
                Array.set(array, i, evaluate(values[i], elementType));
            }
            return array;
        }
        return evaluate((TypedValue<?>) raw, type);
    }

    private static Object evaluate(TypedValue<?> value, Type<?> type) {
        if (value == null) {
            return null;
        }
        return type.isInstance(value.get()) ? value.get() : value.getEvaluatedValue();
    }

    @Override
    public String toString() {
        return parameter.getId() + "=" + (raw instanceof Object[] ? java.util.Arrays.toString((Object[]) raw) : raw);
    }
}
