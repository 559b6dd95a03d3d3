// Stand-in for the workflow server's component API: an array type over an element type.
package com.valdador.pwfl.core.type;

import java.lang.reflect.Array;
import java.util.List;

public class ArrayType<T> extends Type<T[]> {

    private final Type<T> elementType;

    @SuppressWarnings("unchecked")
    ArrayType(String name, Type<T> elementType) {
        super(name, (Class<T[]>) Array.newInstance(elementType.javaType(), 0).getClass(), null);
        this.elementType = elementType;
    }

    public Type<T> getElementType() {
        return elementType;
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public boolean isInstance(Class<?> valueClass) {
        return valueClass.isArray() && elementType.isInstance(valueClass.getComponentType());
    }

    /**
     * Text is a JSON array (["a","b"]), the server's own array text with its values separated by ';'
     * (a;b), or a comma separated list (a,b); each element is converted by the element type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T[] convert(String value) {
        if (value == null) {
            return null;
        }
        List<String> elements = value.contains(";") && !value.trim().startsWith("[") ? java.util.Arrays.asList(value.split(";", -1))
                : TypeConversions.splitArray(value);
        T[] result = (T[]) Array.newInstance(elementType.javaType(), elements.size());
        for (int i = 0; i < elements.size(); i++) {
            result[i] = elementType.convert(elements.get(i));
        }
        return result;
    }
}
