/*
 * Two watermark kinds, BARCODE and TEXT; the trailing numbers equal ordinal().
 */
package com.valdador.plugin.watermark.hook.configuration.enums;

public enum WatermarkType {
    BARCODE, // 0
    TEXT; // 1
}
