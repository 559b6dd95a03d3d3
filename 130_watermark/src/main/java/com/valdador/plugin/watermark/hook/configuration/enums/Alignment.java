/*
 * Four corner alignments; the trailing numbers match each constant's ordinal().
 */
package com.valdador.plugin.watermark.hook.configuration.enums;

public enum Alignment {

    TOP_LEFT, // 0
    TOP_RIGHT, // 1
    BOTTOM_LEFT, // 2
    BOTTOM_RIGHT; // 3
}
