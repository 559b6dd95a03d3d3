/*
 * Four encoding choices; the trailing numbers record each constant's ordinal.
 */
package com.valdador.plugin.watermark.hook.configuration.enums;

public enum Encoding {
    CP1250, // 0
    CP1252, // 1
    CP1257, // 2
    MACROMAN; // 3
}
