/*
 * Thirteen named font colours. The trailing numbers equal ordinal(), so inserting a constant
 * shifts every later number.
 */
package com.valdador.plugin.watermark.hook.configuration.enums;

public enum FontColor {
    WHITE, // 0
    LIGHT_GRAY, // 1
    GRAY, // 2
    DARK_GRAY, // 3
    BLACK, // 4
    RED, // 5
    PINK, // 6
    ORANGE, // 7
    YELLOW, // 8
    GREEN, // 9
    MAGENTA, // 10
    CYAN, // 11
    BLUE;  // 12
}
