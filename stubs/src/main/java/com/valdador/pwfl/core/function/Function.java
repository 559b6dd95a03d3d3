// Stand-in for the workflow server's component API: a registered function (one @Function method of a @Functions object).
package com.valdador.pwfl.core.function;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Collectors;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.TypeConversions;
import com.valdador.pwfl.core.type.Types;

public class Function {

    /** Where a function may be called: on the server, in the browser form, or both. */
    public enum FunctionAccessibility {
        ALL, SERVER, BROWSER
    }

    private final String name;
    private final FunctionAccessibility accessibility;
    private final Object target;
    private final Method method;

    public Function(String name, FunctionAccessibility accessibility, Object target, Method method) {
        this.name = name;
        this.accessibility = accessibility;
        this.target = target;
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public FunctionAccessibility getAccessibility() {
        return accessibility;
    }

    /** The @Functions object the method is called on. */
    public Object getTarget() {
        return target;
    }

    public Method getMethod() {
        return method;
    }

    public Type<?> getReturnType() {
        return Types.forJavaType(method.getReturnType());
    }

    /**
     * How well the function takes these arguments: -1 when it does not take them (count, or a value not convertible to
     * the parameter type), else the higher the fewer conversions (2 a value of the parameter type, 1 a number for a number).
     */
    public int match(Object[] arguments) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        if (arguments.length != parameterTypes.length) {
            return -1;
        }
        int score = 0;
        for (int i = 0; i < arguments.length; i++) {
            Class<?> type = TypeConversions.box(parameterTypes[i]);
            if (arguments[i] == null || type.isInstance(arguments[i])) {
                score += 2;
            } else if (arguments[i] instanceof Number && Number.class.isAssignableFrom(type)) {
                score += 1;
            } else {
                try {
                    TypeConversions.convert(arguments[i], parameterTypes[i]);
                } catch (RuntimeException notConvertible) {
                    return -1;
                }
            }
        }
        return score;
    }

    /** Calls the function; each argument is converted to the Java type of the method parameter. */
    public Object call(Object... arguments) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        if (arguments.length != parameterTypes.length) {
            throw new IllegalArgumentException("Function " + name + " takes " + parameterTypes.length + " arguments, got " + arguments.length);
        }
        Object[] converted = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            converted[i] = TypeConversions.convert(arguments[i], parameterTypes[i]);
        }
        try {
            return method.invoke(target, converted);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException("Function " + name + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return name + "(" + Arrays.stream(method.getParameterTypes()).map(Class::getSimpleName).collect(Collectors.joining(", "))
                + ") : " + method.getReturnType().getSimpleName() + " [" + accessibility + "]";
    }
}
