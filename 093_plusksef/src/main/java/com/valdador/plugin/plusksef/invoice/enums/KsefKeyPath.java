package com.valdador.plugin.plusksef.invoice.enums;

import com.valdador.plugin.plusksef.invoice.util.converter.TypeConverter;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Reads a key's value from an invoice model: the key is the path of the invoice's XML elements
 * ("Fa.P_13_1"), each step read through the model's getter for that element (P_13_1: getP131). A
 * missing element on the way gives a NullPointerException, which the invoice model reads as "not
 * in this invoice". A step through repeated elements (Fa.FaWiersz) gives one value per element,
 * as an array.
 */
final class KsefKeyPath {

    private KsefKeyPath() {
    }

    static Object read(Object invoice, String key, Type<?> type) throws Exception {
        List<Object> values = new ArrayList<>();
        boolean repeated = collect(invoice, Arrays.asList(key.split("\\.")), values);
        if (repeated || type == Types.STRING_ARRAY || type == Types.FLOAT_ARRAY) {
            if (type == Types.FLOAT_ARRAY) {
                return values.stream().map(value -> convert(value, Types.FLOAT)).toArray(Double[]::new);
            }
            return values.stream().map(value -> (String) convert(value, Types.STRING)).toArray(String[]::new);
        }
        Object value = values.get(0);
        if (value == null) {
            throw new NullPointerException(key);
        }
        return convert(value, type);
    }

    private static boolean collect(Object node, List<String> path, List<Object> values) throws Exception {
        if (path.isEmpty()) {
            values.add(node);
            return false;
        }
        if (node == null) {
            throw new NullPointerException(path.get(0));
        }
        Method getter = node.getClass().getMethod("get" + javaName(path.get(0)));
        Object child = getter.invoke(node);
        List<String> rest = path.subList(1, path.size());
        if (child instanceof List<?> list) {
            for (Object element : list) {
                if (element != null) {
                    collect(element, rest, values);
                }
            }
            return true;
        }
        return collect(child, rest, values);
    }

    /**
     * The model's name for an XML element: the parts between underscores joined, each begun in
     * upper case (P_13_1: P131, NrKSeF: NrKSeF).
     */
    private static String javaName(String element) {
        StringBuilder name = new StringBuilder();
        for (String part : element.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.toString();
    }

    private static Object convert(Object value, Type<?> type) {
        if (value == null) {
            return null;
        }
        if (type == Types.FLOAT) {
            return value instanceof BigDecimal decimal ? TypeConverter.toFloat(decimal) : TypeConverter.toFloat(String.valueOf(value));
        }
        if (type == Types.DATE) {
            return TypeConverter.toDate((XMLGregorianCalendar) value);
        }
        if (type == Types.DATETIME) {
            return TypeConverter.toLocalDateTime((XMLGregorianCalendar) value);
        }
        if (type == Types.INTEGER) {
            return value instanceof BigInteger integer ? integer.longValue() : Long.valueOf(String.valueOf(value));
        }
        if (value instanceof Enum<?> constant) {
            return constant.name();
        }
        if (value instanceof XMLGregorianCalendar calendar) {
            return calendar.toXMLFormat();
        }
        if (value instanceof BigDecimal decimal) {
            return decimal.toPlainString();
        }
        return String.valueOf(value);
    }
}
