/*
 * Two units in which a size can be given: PIXEL or PERCENTAGE.
 */
package com.valdador.plugin.watermark.configuration.enums;

public enum SizeUnit {
    PIXEL,
    PERCENTAGE
}
