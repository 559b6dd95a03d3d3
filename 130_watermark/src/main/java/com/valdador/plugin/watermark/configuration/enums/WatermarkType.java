/*
 * Two kinds of watermark: BARCODE or TEXT.
 */
package com.valdador.plugin.watermark.configuration.enums;

public enum WatermarkType {
    BARCODE,
    TEXT;


}
