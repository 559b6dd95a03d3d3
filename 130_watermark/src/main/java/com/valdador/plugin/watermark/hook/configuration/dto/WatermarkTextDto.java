/*
 * Groups the font settings for a text watermark: size, character encoding, font face, colour and
 * rotation angle. Each property is a nullable wrapper or enum with no default and no range check.
 */
package com.valdador.plugin.watermark.hook.configuration.dto;

import com.valdador.plugin.watermark.hook.configuration.enums.Encoding;
import com.valdador.plugin.watermark.hook.configuration.enums.FontColor;
import com.valdador.plugin.watermark.hook.configuration.enums.FontType;

public class WatermarkTextDto {

    /**
     * This is an unbounded Float, so zero or negative sizes are stored unchanged.
     */
    private Float size;
    private Encoding encoding;
    private FontType fontType;
    private FontColor color;
    /**
     * The value is kept as given, with no normalisation into a single turn here.
     */
    private Float clockwiseAngle;

    public Float getSize() {
        return size;
    }

    public Encoding getEncoding() {
        return encoding;
    }

    public FontType getFontType() {
        return fontType;
    }

    public FontColor getColor() {
        return color;
    }

    public Float getClockwiseAngle() {
        return clockwiseAngle;
    }

    public void setSize(Float size) {
        this.size = size;
    }

    public void setEncoding(Encoding encoding) {
        this.encoding = encoding;
    }

    public void setFontType(FontType fontType) {
        this.fontType = fontType;
    }

    public void setColor(FontColor color) {
        this.color = color;
    }

    public void setClockwiseAngle(Float clockwiseAngle) {
        this.clockwiseAngle = clockwiseAngle;
    }
}
