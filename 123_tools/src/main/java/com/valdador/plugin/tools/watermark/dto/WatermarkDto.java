/*
 * Barcode settings for one configuration entry, bound from JSON. The hook rejects an entry when
 * any of these fields is null.
 */
package com.valdador.plugin.tools.watermark.dto;

import com.valdador.plugin.tools.watermark.enums.WatermarkPosition;
import com.valdador.plugin.tools.watermark.enums.WatermarkType;

public class WatermarkDto {

    private WatermarkType type;
    private WatermarkBarcodeFormat format;
    /**
     * Id of the document index whose value becomes the barcode text. The entry is skipped when the
     * document lacks this index or when the value is not a String.
     */
    private Long indexId;
    /**
     * Requested image size in pixels, passed to the encoder as width and height. Placement uses
     * the size of the image actually written.
     */
    private Integer codeWidth;
    private Integer codeHeight;
    private WatermarkPosition position;
    /**
     * Distance from the page edges on the axes the position aligns to. It is ignored on a centered
     * axis.
     */
    private Float margin;
    private Float opacity;

    public WatermarkType getType() {
        return type;
    }

    public WatermarkBarcodeFormat getFormat() {
        return format;
    }

    public Long getIndexId() {
        return indexId;
    }

    public Integer getCodeWidth() {
        return codeWidth;
    }

    public Integer getCodeHeight() {
        return codeHeight;
    }

    public WatermarkPosition getPosition() {
        return position;
    }

    public Float getMargin() {
        return margin;
    }

    public Float getOpacity() {
        return opacity;
    }

    public void setType(final WatermarkType type) {
        this.type = type;
    }

    public void setFormat(final WatermarkBarcodeFormat format) {
        this.format = format;
    }

    public void setIndexId(final Long indexId) {
        this.indexId = indexId;
    }

    public void setCodeWidth(final Integer codeWidth) {
        this.codeWidth = codeWidth;
    }

    public void setCodeHeight(final Integer codeHeight) {
        this.codeHeight = codeHeight;
    }

    public void setPosition(final WatermarkPosition position) {
        this.position = position;
    }

    public void setMargin(final Float margin) {
        this.margin = margin;
    }

    public void setOpacity(final Float opacity) {
        this.opacity = opacity;
    }
}
