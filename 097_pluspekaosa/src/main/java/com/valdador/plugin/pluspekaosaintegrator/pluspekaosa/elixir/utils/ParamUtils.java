package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils;

public class ParamUtils {

    private ParamUtils() {

    }

    /**
     * Returns "" when the array is null or shorter than the index, so optional columns may be left
     * out entirely or cover only the first rows.
     */
    public static String getStringValue(String[] array, int index) {
        if (array != null && array.length > index) {
            return array[index];
        }
        return "";
    }
}
