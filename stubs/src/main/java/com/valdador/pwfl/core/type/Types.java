// Stand-in for the workflow server's component API: the parameter and variable types.
package com.valdador.pwfl.core.type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.workflow.variable.Variable;

public final class Types {

    public static final Type<String> STRING = new Type<>("STRING", String.class, null);
    public static final Type<Long> INTEGER = new Type<>("INTEGER", Long.class, 0L, Integer.class, Short.class, Byte.class, BigInteger.class);
    public static final Type<Double> FLOAT = new Type<>("FLOAT", Double.class, 0.0, Float.class, BigDecimal.class);
    public static final Type<Boolean> BOOLEAN = new Type<>("BOOLEAN", Boolean.class, false);
    public static final DateType DATE = new DateType();
    public static final DateTimeType DATETIME = new DateTimeType();
    public static final Type<FunctionCall> FUNCTION = new Type<FunctionCall>("FUNCTION", FunctionCall.class, null) {
        @Override
        public FunctionCall convert(String value) {
            return value == null ? null : new FunctionCall(value, null);
        }
    };

    /** A process variable (the parameter value is a variable, not its value). */
    public static final VariableType VARIABLE = new VariableType();

    public static final ArrayType<String> STRING_ARRAY = new ArrayType<>("STRING_ARRAY", STRING);
    public static final ArrayType<Long> INTEGER_ARRAY = new ArrayType<>("INTEGER_ARRAY", INTEGER);
    public static final ArrayType<Double> FLOAT_ARRAY = new ArrayType<>("FLOAT_ARRAY", FLOAT);
    public static final ArrayType<Boolean> BOOLEAN_ARRAY = new ArrayType<>("BOOLEAN_ARRAY", BOOLEAN);
    public static final ArrayType<org.joda.time.LocalDate> DATE_ARRAY = new ArrayType<>("DATE_ARRAY", DATE);
    public static final ArrayType<org.joda.time.LocalDateTime> DATETIME_ARRAY = new ArrayType<>("DATETIME_ARRAY", DATETIME);
    public static final ArrayType<FunctionCall> FUNCTION_ARRAY = new ArrayType<>("FUNCTION_ARRAY", FUNCTION);
    public static final ArrayType<Variable> VARIABLE_ARRAY = new ArrayType<>("VARIABLE_ARRAY", VARIABLE);

    private static final List<Type<?>> ALL = Arrays.asList(STRING, INTEGER, FLOAT, BOOLEAN, DATE, DATETIME, FUNCTION, VARIABLE,
            STRING_ARRAY, INTEGER_ARRAY, FLOAT_ARRAY, BOOLEAN_ARRAY, DATE_ARRAY, DATETIME_ARRAY, FUNCTION_ARRAY, VARIABLE_ARRAY);

    private Types() {
    }

    /** All types, in declaration order. */
    public static List<Type<?>> values() {
        return ALL;
    }

    /** The type whose values the given Java class holds (String[] gives STRING_ARRAY), or null. */
    public static Type<?> forJavaType(Class<?> javaType) {
        Class<?> boxed = TypeConversions.box(javaType);
        return ALL.stream().filter(type -> type.isInstance(boxed)).findFirst().orElse(null);
    }
}
