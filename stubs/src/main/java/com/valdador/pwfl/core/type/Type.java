// Stand-in for the workflow server's component API: the type of a component parameter or process variable.
package com.valdador.pwfl.core.type;

import java.util.Arrays;

public class Type<T> {

    private final String name;
    private final Class<T> javaType;
    private final T defaultValue;
    private final Class<?>[] acceptedClasses;

    protected Type(String name, Class<T> javaType, T defaultValue, Class<?>... acceptedClasses) {
        this.name = name;
        this.javaType = javaType;
        this.defaultValue = defaultValue;
        this.acceptedClasses = acceptedClasses;
    }

    public String name() {
        return name;
    }

    public Class<T> javaType() {
        return javaType;
    }

    public T defaultValue() {
        return defaultValue;
    }

    public boolean isArray() {
        return false;
    }

    /** True when the value is held by this type (null never is). */
    public boolean isInstance(Object value) {
        return value != null && isInstance(value.getClass());
    }

    /** True when values of the given class are values of this type, e.g. INTEGER takes Integer and Long. */
    public boolean isInstance(Class<?> valueClass) {
        return javaType.isAssignableFrom(valueClass)
                || Arrays.stream(acceptedClasses).anyMatch(accepted -> accepted.isAssignableFrom(valueClass));
    }

    /** Converts a text value to the Java type of this type; blank text gives null. */
    public T convert(String value) {
        return javaType.cast(TypeConversions.convert(value, javaType));
    }

    /** Reads a raw value (e.g. from a database) as this type's Java value. */
    public T read(Object rawValue) {
        return javaType.cast(TypeConversions.convert(rawValue, javaType));
    }

    /** Reads a raw value of this type as the given Java class. */
    public <O> O readAs(Object rawValue, Class<O> targetClass) {
        return TypeConversions.convert(rawValue, targetClass);
    }

    @Override
    public String toString() {
        return name;
    }
}
