/*
 * Watermark kinds; the hook acts only on BARCODE entries.
 */
package com.valdador.plugin.tools.watermark.enums;

public enum WatermarkType {
    BARCODE
}
