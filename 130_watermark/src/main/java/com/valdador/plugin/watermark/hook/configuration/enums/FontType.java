/*
 * Fourteen font faces with bold, oblique or italic variants, plus SYMBOL and ZAPFDINGBATS. The
 * trailing numbers equal ordinal(), 0 to 13, and reordering the constants would change them.
 */
package com.valdador.plugin.watermark.hook.configuration.enums;

public enum FontType {
    COURIER, // 0
    COURIER_BOLD, // 1
    COURIER_OBLIQUE, // 2
    COURIER_BOLDOBLIQUE, // 3
    HELVETICA, // 4
    HELVETICA_BOLD, // 5
    HELVETICA_OBLIQUE, // 6
    HELVETICA_BOLDOBLIQUE, // 7
    SYMBOL, // 8
    TIMES_ROMAN, // 9
    TIMES_BOLD, //10
    TIMES_ITALIC, // 11
    TIMES_BOLDITALIC, // 12
    ZAPFDINGBATS; // 13


}
