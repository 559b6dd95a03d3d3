/*
 * Lists four style kinds: bold, italic, text colour and background colour.
 */
package com.valdador.plugin.dataviewer.configuration.style;

public enum StyleType {

    BOLD,
    ITALIC,
    TEXT_COLOR,
    BACKGROUND_COLOR

}
