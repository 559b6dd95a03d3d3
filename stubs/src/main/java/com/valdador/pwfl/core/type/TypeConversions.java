// Stand-in for the workflow server's component API: conversion of parameter values to the Java types components ask for.
package com.valdador.pwfl.core.type;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class TypeConversions {

    private static final ObjectMapper JSON = new ObjectMapper();

    private TypeConversions() {
    }

    /** Splits array text: a JSON array (["a","b"]) or a comma separated list (a,b); blank text is an empty array. */
    public static List<String> splitArray(String value) {
        List<String> elements = new ArrayList<>();
        String text = value.trim();
        if (text.isEmpty()) {
            return elements;
        }
        if (text.startsWith("[")) {
            try {
                for (JsonNode node : JSON.readTree(text)) {
                    elements.add(node.isNull() ? null : node.isValueNode() ? node.asText() : node.toString());
                }
                return elements;
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException("Invalid array value: " + value, e);
            }
        }
        for (String element : text.split(",", -1)) {
            elements.add(element.trim());
        }
        return elements;
    }

    /** Converts a value (text, number, date, array...) to the target class; null and blank text give null (or the primitive default). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <O> O convert(Object value, Class<O> target) {
        Class<?> boxed = box(target);
        if (value instanceof String && ((String) value).trim().isEmpty() && boxed != String.class && !target.isArray()) {
            value = null;
        }
        if (value == null) {
            return target.isPrimitive() ? (O) primitiveDefault(target) : null;
        }
        if (boxed.isInstance(value)) {
            return (O) value;
        }
        if (target.isArray()) {
            return (O) toArray(value, target.getComponentType());
        }
        // a variable taken where its value is wanted (a VARIABLE parameter of a String argument) gives its value
        if (value instanceof com.valdador.pwfl.workflow.variable.Variable) {
            return convert(((com.valdador.pwfl.workflow.variable.Variable) value).getValue(), target);
        }
        if (value.getClass().isArray()) {
            if (Array.getLength(value) == 1) {
                return convert(Array.get(value, 0), target);
            }
            throw new IllegalArgumentException("Cannot convert an array of " + Array.getLength(value) + " values to " + target.getName());
        }
        if (boxed == Object.class) {
            return (O) value;
        }
        if (boxed == String.class) {
            return (O) value.toString();
        }
        if (Number.class.isAssignableFrom(boxed)) {
            return (O) toNumber(value, boxed);
        }
        if (boxed == Boolean.class) {
            String text = value.toString().trim();
            return (O) Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
        }
        if (boxed.isEnum()) {
            return (O) Enum.valueOf((Class<Enum>) boxed, value.toString().trim());
        }
        Object date = toDate(value, boxed);
        if (date != null) {
            return (O) date;
        }
        throw new IllegalArgumentException("Cannot convert " + value.getClass().getName() + " value '" + value + "' to " + target.getName());
    }

    private static Object toArray(Object value, Class<?> componentType) {
        List<Object> elements = new ArrayList<>();
        if (value instanceof String) {
            elements.addAll(splitArray((String) value));
        } else if (value instanceof Collection) {
            elements.addAll((Collection<?>) value);
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                elements.add(Array.get(value, i));
            }
        } else {
            elements.add(value);
        }
        Object array = Array.newInstance(componentType, elements.size());
        for (int i = 0; i < elements.size(); i++) {
            Object element = convert(elements.get(i), componentType);
            if (element != null || !componentType.isPrimitive()) {
                Array.set(array, i, element);
            }
        }
        return array;
    }

    private static Number toNumber(Object value, Class<?> target) {
        if (value instanceof Boolean) {
            value = ((Boolean) value) ? 1 : 0;
        }
        BigDecimal number = value instanceof Number ? new BigDecimal(value.toString()) : new BigDecimal(value.toString().trim().replace(',', '.'));
        if (target == Integer.class) {
            return number.intValueExact();
        } else if (target == Long.class) {
            return number.longValueExact();
        } else if (target == Short.class) {
            return number.shortValueExact();
        } else if (target == Byte.class) {
            return number.byteValueExact();
        } else if (target == Double.class) {
            return number.doubleValue();
        } else if (target == Float.class) {
            return number.floatValue();
        } else if (target == BigInteger.class) {
            return number.toBigIntegerExact();
        } else if (target == BigDecimal.class || target == Number.class) {
            return number;
        }
        throw new IllegalArgumentException("Unsupported number type " + target.getName());
    }

    private static Object toDate(Object value, Class<?> target) {
        org.joda.time.LocalDateTime dateTime = toJodaDateTime(value);
        if (dateTime == null) {
            return null;
        }
        if (target == org.joda.time.LocalDateTime.class) {
            return dateTime;
        } else if (target == org.joda.time.LocalDate.class) {
            return dateTime.toLocalDate();
        } else if (target == java.time.LocalDateTime.class) {
            return java.time.LocalDateTime.of(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(),
                    dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), dateTime.getSecondOfMinute(), dateTime.getMillisOfSecond() * 1_000_000);
        } else if (target == java.time.LocalDate.class) {
            return java.time.LocalDate.of(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        } else if (target == java.sql.Timestamp.class) {
            return new java.sql.Timestamp(dateTime.toDate().getTime());
        } else if (target == java.sql.Date.class) {
            return new java.sql.Date(dateTime.toDate().getTime());
        } else if (target == java.util.Date.class) {
            return dateTime.toDate();
        }
        return null;
    }

    private static org.joda.time.LocalDateTime toJodaDateTime(Object value) {
        if (value instanceof org.joda.time.LocalDateTime) {
            return (org.joda.time.LocalDateTime) value;
        } else if (value instanceof org.joda.time.LocalDate) {
            return ((org.joda.time.LocalDate) value).toLocalDateTime(org.joda.time.LocalTime.MIDNIGHT);
        } else if (value instanceof java.util.Date) {
            return org.joda.time.LocalDateTime.fromDateFields((java.util.Date) value);
        } else if (value instanceof java.time.LocalDateTime) {
            return org.joda.time.LocalDateTime.parse(value.toString());
        } else if (value instanceof java.time.LocalDate) {
            return org.joda.time.LocalDate.parse(value.toString()).toLocalDateTime(org.joda.time.LocalTime.MIDNIGHT);
        } else if (value instanceof String) {
            // ISO text: 2024-01-31, 2024-01-31T10:15:00 or 2024-01-31 10:15:00
            return org.joda.time.LocalDateTime.parse(((String) value).trim().replace(' ', 'T'));
        }
        return null;
    }

    /** The wrapper class of a primitive type (the type itself otherwise). */
    public static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    private static Object primitiveDefault(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        } else if (type == char.class) {
            return (char) 0;
        }
        return type == void.class ? null : convert(0, box(type));
    }
}
