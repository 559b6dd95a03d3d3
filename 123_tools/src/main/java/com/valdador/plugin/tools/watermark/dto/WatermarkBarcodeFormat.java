/*
 * Limits configurable barcode formats to three linear ZXing formats. The hook passes the wrapped
 * format from getInternalFormat to the encoder, and JSON configuration selects a constant by its
 * name.
 */
package com.valdador.plugin.tools.watermark.dto;

import com.google.zxing.BarcodeFormat;

import java.beans.ConstructorProperties;

import lombok.Getter;

public enum WatermarkBarcodeFormat {
    CODE_39(BarcodeFormat.CODE_39),
    CODE_93(BarcodeFormat.CODE_93),
    CODE_128(BarcodeFormat.CODE_128);

    @Getter
    private BarcodeFormat internalFormat;

    @ConstructorProperties({"internalFormat"})
    WatermarkBarcodeFormat(final BarcodeFormat internalFormat) {
        this.internalFormat = internalFormat;
    }

}
