/*
 * Restricts barcode watermarks to three symbologies, each wrapping the same-named ZXing
 * BarcodeFormat.
 */
package com.valdador.plugin.watermark.hook.configuration.enums;

import com.google.zxing.BarcodeFormat;

import lombok.AllArgsConstructor;

/**
 * Lombok generates the constructor that fills internalFormat.
 */
@AllArgsConstructor
public enum WatermarkBarcodeFormat {
    CODE_39(BarcodeFormat.CODE_39),
    CODE_93(BarcodeFormat.CODE_93),
    CODE_128(BarcodeFormat.CODE_128);

    private BarcodeFormat internalFormat;

    public BarcodeFormat getInternalFormat() {
        return internalFormat;
    }
}
