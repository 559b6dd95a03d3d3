/*
 * Describes one watermark as read from configuration: its kind, text, position, opacity, alignment
 * and anchor, plus nested barcode and text styling blocks. The two nested objects sit side by side
 * as plain fields, and nothing here ties the type value to which of them is filled or requires
 * either one. Every field is a nullable wrapper or reference with no default.
 */
package com.valdador.plugin.watermark.hook.configuration.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.valdador.plugin.watermark.hook.configuration.enums.Alignment;
import com.valdador.plugin.watermark.hook.configuration.enums.Anchor;
import com.valdador.plugin.watermark.hook.configuration.enums.WatermarkType;

public class WatermarkDto {

    WatermarkType type;
    private String text;
    /**
     * Jackson binds this property to the JSON key "positionX%", percent sign included, for both
     * reading and writing, so a plain "positionX" key would not match it.
     */
    @JsonProperty("positionX%")
    private Integer positionX;
    /**
     * The same renaming applies as for positionX: the JSON key is "positionY%".
     */
    @JsonProperty("positionY%")
    private Integer positionY;
    /**
     * This is a Float wrapper with no range check; any value, including null, is stored as given.
     */
    private Float opacity;
    private Alignment alignment;
    private Anchor anchor;
    private WatermarkBarcodeDto watermarkBarcode;
    private WatermarkTextDto watermarkText;

    public WatermarkType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public Integer getPositionX() {
        return positionX;
    }

    public Integer getPositionY() {
        return positionY;
    }

    public Float getOpacity() {
        return opacity;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public WatermarkBarcodeDto getWatermarkBarcode() {
        return watermarkBarcode;
    }

    public WatermarkTextDto getWatermarkText() {
        return watermarkText;
    }

    public void setType(WatermarkType type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPositionX(Integer positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(Integer positionY) {
        this.positionY = positionY;
    }

    public void setOpacity(Float opacity) {
        this.opacity = opacity;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public void setWatermarkBarcode(WatermarkBarcodeDto watermarkBarcode) {
        this.watermarkBarcode = watermarkBarcode;
    }

    public void setWatermarkText(WatermarkTextDto watermarkText) {
        this.watermarkText = watermarkText;
    }
}
