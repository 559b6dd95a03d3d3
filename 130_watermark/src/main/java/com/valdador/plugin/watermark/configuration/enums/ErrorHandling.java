/*
 * Two choices for handling failures: BLOCK or DISPLAY_ORIGINAL. This enum builds no combo box
 * entry.
 */
package com.valdador.plugin.watermark.configuration.enums;

public enum ErrorHandling {
    BLOCK, DISPLAY_ORIGINAL
}
