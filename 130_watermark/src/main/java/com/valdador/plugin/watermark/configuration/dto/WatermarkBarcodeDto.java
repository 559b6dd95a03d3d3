/*
 * Describes the barcode part of a watermark: its format, size unit, width and height, whether text
 * appears under it, and its rotation mechanism. Lombok adds getters, setters, a builder and a
 * package-private constructor whose ConstructorProperties names list the fields in declaration
 * order.
 */
package com.valdador.plugin.watermark.configuration.dto;

import com.valdador.plugin.watermark.configuration.enums.RotationMechanism;
import com.valdador.plugin.watermark.configuration.enums.SizeUnit;
import com.valdador.plugin.watermark.configuration.enums.WatermarkBarcodeFormat;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor=@__(@ConstructorProperties({"format", "sizeUnit", "codeWidth", "codeHeight", "textUnderBarcode", "rotationMechanism"})))
public class WatermarkBarcodeDto {

    private WatermarkBarcodeFormat format;
    private SizeUnit sizeUnit;
    private Integer codeWidth;
    private Integer codeHeight;
    private Boolean textUnderBarcode;
    private RotationMechanism rotationMechanism;

}
