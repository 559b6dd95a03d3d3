/*
 * Static helpers for workflow array values: allocating a typed Java array for a workflow array
 * type, and testing whether a column holds no usable value.
 */
package com.valdador.plugin.scheduldedtask.workflow.utils;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;

import org.joda.time.LocalDate;

public class WorkflowArrayUtils {

    private WorkflowArrayUtils() {

    }

    public static Object[] createTableOfType(int size, Type<?> type) {
        // Types are matched by identity against the shared constants; integers become Long and
        // floats Double, so callers must store those boxed types.
        if (type == Types.STRING_ARRAY) {
            return new String[size];
        } else if (type == Types.INTEGER_ARRAY) {
            return new Long[size];
        } else if (type == Types.FLOAT_ARRAY) {
            return new Double[size];
        } else if (type == Types.DATE_ARRAY) {
            return new LocalDate[size];
        } else {
            throw new IllegalArgumentException("Unsupported type! " + type.name());
        }
    }

    // A column with a single null or empty-string value also counts as empty
    public static boolean isColumnEmpty(Object[] array) {
        if (array == null || array.length == 0) {
            return true;
        }
        if (array.length == 1) {
            if (array[0] == null) {
                return true;
            }
            // Only a lone empty string counts; " " or two empty entries return false.
            return (array[0] instanceof String && array[0].equals(""));
        }
        return false;
    }

}
