/*
 * Copies one watermark request's settings out of a Parameters object into typed fields, all at
 * once in the constructor, and exposes them only through getters, so the values stay fixed after
 * construction. Each field is read under a string key equal to its own name, grouped as document
 * and file selection, general placement, barcode options and text options. Every field is a boxed
 * type or an array, so any of them can hold null and callers must check before unboxing.
 */
package com.valdador.plugin.watermark.application.params;

import com.valdador.pwfl.component.Parameters;

public class AddWatermarkToDocumentAppParams {

    private String documentClass;
    private String filesSource;
    private String watermarkPageSelection;
    private String text;

    private String watermarkType;

    /**
     * Getters return this array reference itself, so a caller that writes into it changes what
     * later callers of this object see.
     */
    private Long[] fileIds;
    /**
     * Kept as a String, while documentIds below is read as Long[]; the two keys are not
     * interchangeable.
     */
    private String documentClassDocumentIds;
    private Long[] documentIds;

    // General

    private String alignment;
    private String anchor;
    private Float opacity;
    private Float rotation;
    private Integer positionX;
    private Integer positionY;
    private Boolean removeFileSecurity;

    // Barcode

    private String format;
    private String sizeUnit;
    private Integer barcodeWidth;
    private Integer barcodeHeight;
    private Boolean textUnderBarcode;
    private String rotationMechanism;

    // Text

    private Float fontSize;
    private String fontType;
    private String fontColor;
    private String encoding;
    private String textBackgroundColor;

    /**
     * The key strings here must match the names the caller used when filling Parameters; a renamed
     * key silently leaves its field with whatever get returns for an absent key.
     */
    public AddWatermarkToDocumentAppParams(Parameters parameters) {
        this.watermarkType = parameters.get("watermarkType", String.class);

        this.documentClass = parameters.get("documentClass", String.class);
        this.filesSource = parameters.get("filesSource", String.class);
        this.fileIds = parameters.get("fileIds", Long[].class);
        this.documentClassDocumentIds = parameters.get("documentClassDocumentIds", String.class);
        this.documentIds = parameters.get("documentIds", Long[].class);

        this.watermarkPageSelection = parameters.get("watermarkPageSelection", String.class);
        this.text = parameters.get("text", String.class);

        this.alignment = parameters.get("alignment", String.class);
        this.anchor = parameters.get("anchor", String.class);
        this.opacity = parameters.get("opacity", Float.class);
        this.rotation = parameters.get("rotation", Float.class);
        this.positionX = parameters.get("positionX", Integer.class);
        this.positionY = parameters.get("positionY", Integer.class);
        // Unlike the other reads, this one takes the untyped value and casts it, so a stored value
        // that is not a Boolean fails here with ClassCastException rather than inside Parameters.
        this.removeFileSecurity = (Boolean) parameters.get("removeFileSecurity");

        this.format = parameters.get("format", String.class);
        this.sizeUnit = parameters.get("sizeUnit", String.class);

        // Width and height are plain integers; their meaning depends on the sizeUnit read just
        // above, which this class does not combine with them.
        this.barcodeWidth = parameters.get("barcodeWidth", Integer.class);
        this.barcodeHeight = parameters.get("barcodeHeight", Integer.class);
        this.textUnderBarcode = parameters.get("textUnderBarcode", Boolean.class);
        this.rotationMechanism = parameters.get("rotationMechanism", String.class);

        this.fontSize = parameters.get("fontSize", Float.class);
        this.fontType = parameters.get("fontType", String.class);
        this.fontColor = parameters.get("fontColor", String.class);
        this.encoding = parameters.get("encoding", String.class);
        this.textBackgroundColor = parameters.get("textBackgroundColor", String.class);
    }

    public String getWatermarkType() {
        return watermarkType;
    }

    public String getDocumentClass() {
        return documentClass;
    }

    public String getFilesSource() {
        return filesSource;
    }

    public Long[] getFileIds() {
        return fileIds;
    }

    public String getDocumentClassDocumentIds() {
        return documentClassDocumentIds;
    }

    public Long[] getDocumentIds() {
        return documentIds;
    }

    public String getWatermarkPageSelection() {
        return watermarkPageSelection;
    }

    public String getText() {
        return text;
    }

    public String getAlignment() {
        return alignment;
    }

    public String getAnchor() {
        return anchor;
    }

    public Float getOpacity() {
        return opacity;
    }

    public Float getRotation() {
        return rotation;
    }

    public Integer getPositionX() {
        return positionX;
    }

    public Integer getPositionY() {
        return positionY;
    }

    public Boolean getRemoveFileSecurity() {
        return removeFileSecurity;
    }

    public String getFormat() {
        return format;
    }

    public String getSizeUnit() {
        return sizeUnit;
    }

    public Integer getBarcodeWidth() {
        return barcodeWidth;
    }

    public Integer getBarcodeHeight() {
        return barcodeHeight;
    }

    public Boolean getTextUnderBarcode() {
        return textUnderBarcode;
    }

    public String getRotationMechanism() {
        return rotationMechanism;
    }

    public Float getFontSize() {
        return fontSize;
    }

    public String getFontType() {
        return fontType;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getTextBackgroundColor() {
        return textBackgroundColor;
    }

}
