/*
 * Possible outcomes of a download run; SummaryTask prints them by name.
 */
package com.valdador.plugin.evault.common;

public enum SummaryType {
    SUCCESS,
    WARN,
    ERROR,
    TIMEOUT
}
