/*
 * Each constant pairs a selectable barcode format with the ZXing BarcodeFormat used to draw it,
 * and builds its own combo-box entry.
 */
package com.valdador.plugin.watermark.configuration.enums;

import com.google.zxing.BarcodeFormat;
import com.valdador.plugin.watermark.configuration.dto.ComboBoxElementDto;

import lombok.AllArgsConstructor;

/**
 * The selectable linear barcode formats, each with the ZXing format it is drawn in.
 */
@AllArgsConstructor
public enum WatermarkBarcodeFormat implements ElementParam {
    CODE_39(BarcodeFormat.CODE_39),
    CODE_93(BarcodeFormat.CODE_93),
    CODE_128(BarcodeFormat.CODE_128);

    private BarcodeFormat internalFormat;

    public BarcodeFormat getInternalFormat() {
        return internalFormat;
    }

    /**
     * The entry's value is the constant name, for example CODE_128, which
     * WatermarkBarcodeFormat.valueOf turns back into the constant. The display name is left empty.
     */
    @Override
    public ComboBoxElementDto build() {
        return ComboBoxElementDto.builder()
                .name("")
                .value(this.name())
                .build();
    }
}
