package com.valdador.plugin.acceptancematrix.utils;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utils class for conversion of input variable values to strings and for grouping of data rows.
 * 
 */
public class DataConverter {
    
    private static final Logger log = LoggerFactory.getLogger(DataConverter.class);

    /**
     * Get type of single element from an array or of single variable
     * 
     * @param type Type.class
     * @return single element type
     */
    public static Type<?> getSingleType(Type<?> type) {
        // Types are compared by identity. An array type and its scalar type give the same element
        // type, e.g. INTEGER_ARRAY and INTEGER both give INTEGER.
        if (type == Types.STRING_ARRAY || type == Types.STRING) {
            return Types.STRING;
        } else if (type == Types.INTEGER_ARRAY || type == Types.INTEGER) {
            return Types.INTEGER;
        } else if (type == Types.FLOAT_ARRAY || type == Types.FLOAT) {
            return Types.FLOAT;
        } else if (type == Types.DATE_ARRAY || type == Types.DATE) {
            return Types.DATE;
        } else if (type == Types.DATETIME_ARRAY || type == Types.DATETIME) {
            return Types.DATETIME;
        } else if (type == Types.BOOLEAN_ARRAY || type == Types.BOOLEAN) {
            return Types.BOOLEAN;
        }
        throw new IllegalArgumentException("Uknown variable type: " + type);
    }

    /**
     * Convert array of single data type to array of strings
     * 
     * @param value Variable
     * @return converted value
     */
    public static String[] convertToStringArray(Variable value) {
        // The value must hold an Object[], and its elements must match the casts in
        // convertToString, or a ClassCastException follows.
        Object[] obj = (Object[]) value.getValue();
        String[] result = new String[obj.length];
        for (int i = 0; i < obj.length; i++) {
            // With an empty array no element is converted, so an unsupported type returns an empty
            // array instead of throwing.
            result[i] = convertToString(obj[i], DataConverter.getSingleType(value.getType()));
        }
        log.debug("Converted data\t" + String.join(",",result));
        return result;
    }

    private static String convertToString(Object obj, Type<?> singleType) {
        // Null elements become empty strings, so result positions stay aligned with the input.
        if (obj == null) return "";
        if (singleType == Types.STRING) {
            String s = (String) obj;
            return s;
        } else if (singleType == Types.INTEGER) {
            // INTEGER values are expected as Long and FLOAT values as Double.
            Long l = (Long) obj;
            return l.toString();
        } else if (singleType == Types.FLOAT) {
            Double f = (Double) obj;
            return f.toString();
        } else if (singleType == Types.DATE) {
            LocalDate date = (LocalDate) obj;
            return date.toString();
        } else if (singleType == Types.DATETIME) {
            DateTime dt = (DateTime) obj;
            return dt.toString();
        } else if (singleType == Types.BOOLEAN) {
            Boolean b = (Boolean) obj;
            return b.toString();
        }
        log.debug("Error during data conversion for type\t" + singleType);
        return ""; 
    }
    
    /**
     * Create map of lists of maps by key with specified name
     *
     * @param data List of maps
     * @param key Key to search value in map
     * @return Map of lists of maps grouped by key value
     */
    public static Map<String, List<Map<String, Object>>> convertLM2MLM(List<Map<String, Object>> data, String key) {
        // Rows whose key is missing or null are skipped, and null data gives an empty map. Values
        // are grouped by their string form, so Long 1 and "1" share a group. Each group keeps the
        // input order and holds the same row maps, not copies.
        Map<String, List<Map<String, Object>>> result = new HashMap<>();
        if (data != null) {
            for (Map<String, Object> map : data) {
                Object obj = map.get(key);
                if (obj != null) {
                    String newKey = obj.toString();
                    if (!result.containsKey(newKey)) {
                        result.put(newKey, new ArrayList<>());
                    }
                    result.get(newKey).add(map);
                }
            }
        }
        return result;
    }
}
