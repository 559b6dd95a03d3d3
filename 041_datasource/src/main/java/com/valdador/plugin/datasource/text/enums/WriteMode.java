/*
 * Chooses whether a file write adds to existing content or replaces it.
 */
package com.valdador.plugin.datasource.text.enums;

public enum WriteMode {
    APPEND,
    OVERWRITE
}
