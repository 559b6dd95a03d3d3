/*
 * Null-tolerant enum lookup: a null class or blank name gives null, while an unknown name still
 * throws IllegalArgumentException from Enum.valueOf.
 */
package com.valdador.plugin.plusksef.invoice.util;

import org.apache.commons.lang3.StringUtils;

public class EnumUtil {

    private EnumUtil() {}

    public static <T extends Enum<T>> T getEnumValue(Class<T> enumClass, String name) {
        if (enumClass == null || StringUtils.isBlank(name)) {
            return null;
        }
        return Enum.valueOf(enumClass, name);
    }

}
