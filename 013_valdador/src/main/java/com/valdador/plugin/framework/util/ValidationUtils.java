package com.valdador.plugin.framework.util;

import java.util.regex.Pattern;

public abstract class ValidationUtils {

    /**
     * Letters, digits, '.', '-' and '_'; a key must not hold the complete key separator ':'.
     */
    private static final Pattern KEY = Pattern.compile("[A-Za-z0-9._-]+");

    public static boolean isProperKey(String key) {
        return key != null && KEY.matcher(key).matches();
    }
}
