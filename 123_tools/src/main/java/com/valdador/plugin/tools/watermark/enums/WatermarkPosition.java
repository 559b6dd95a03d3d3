/*
 * Page anchor for the barcode; each constant sets both x and y.
 */
package com.valdador.plugin.tools.watermark.enums;

public enum WatermarkPosition {
    TOP,
    BOTTOM,
    RIGHT,
    LEFT,
    TOP_RIGHT,
    TOP_LEFT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT,
    CENTER
}
