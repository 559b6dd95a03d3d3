/*
 * Describes one watermark's settings: its type, the pages it goes on, its text, placement, opacity
 * and angle, plus nested barcode and text options. Lombok generates getters, setters, a builder
 * and a package-private constructor whose ConstructorProperties names follow the field order.
 */
package com.valdador.plugin.watermark.configuration.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.valdador.plugin.watermark.configuration.enums.Alignment;
import com.valdador.plugin.watermark.configuration.enums.Anchor;
import com.valdador.plugin.watermark.configuration.enums.PageSelection;
import com.valdador.plugin.watermark.configuration.enums.WatermarkType;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor=@__(@ConstructorProperties({"type", "pageSelection", "text", "alignment", "anchor", "positionX", "positionY", "opacity", "clockwiseAngle", "watermarkBarcode", "watermarkText"})))
public class WatermarkDto {

    private WatermarkType type;
    private PageSelection pageSelection;
    private String text;
    private Alignment alignment;
    private Anchor anchor;
    // The JSON key for this field is "positionX%" rather than the field name, so any client
    // reading or writing JSON must use that exact key, percent sign included.
    @JsonProperty("positionX%")
    private Integer positionX;
    // Same renaming as positionX: the JSON key is "positionY%".
    @JsonProperty("positionY%")
    private Integer positionY;
    private Float opacity;
    // Holds the angle under the name clockwiseAngle, while the request parameters carry it as
    // rotation.
    private Float clockwiseAngle;
    private WatermarkBarcodeDto watermarkBarcode;
    private WatermarkTextDto watermarkText;

}
