package com.valdador.plugin.tools.watermark.dto;

/**
 * Width and height of a page or an image, in page units.
 */
public class ElementSizeDto {

    private final float width;
    private final float height;

    public ElementSizeDto(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
