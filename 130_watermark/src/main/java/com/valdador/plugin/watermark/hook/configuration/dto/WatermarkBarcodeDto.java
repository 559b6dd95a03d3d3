/*
 * Holds the barcode settings for a watermark: which of the supported symbologies to draw and the
 * code's width and height.
 */
package com.valdador.plugin.watermark.hook.configuration.dto;

import com.valdador.plugin.watermark.hook.configuration.enums.WatermarkBarcodeFormat;

public class WatermarkBarcodeDto {

    /**
     * The enum's getInternalFormat gives the matching ZXing BarcodeFormat.
     */
    private WatermarkBarcodeFormat format;
    /**
     * These are boxed Integers, so an absent size stays null rather than 0.
     */
    private Integer codeWidth;
    private Integer codeHeight;

    public WatermarkBarcodeFormat getFormat() {
        return format;
    }

    public Integer getCodeWidth() {
        return codeWidth;
    }

    public Integer getCodeHeight() {
        return codeHeight;
    }

    public void setFormat(WatermarkBarcodeFormat format) {
        this.format = format;
    }

    public void setCodeWidth(Integer codeWidth) {
        this.codeWidth = codeWidth;
    }

    public void setCodeHeight(Integer codeHeight) {
        this.codeHeight = codeHeight;
    }
}
