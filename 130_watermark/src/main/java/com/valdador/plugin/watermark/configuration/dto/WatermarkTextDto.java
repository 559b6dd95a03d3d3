/*
 * Holds a watermark's text styling as a mutable Lombok bean with a builder, private fields,
 * getters and setters. The font type, color and encoding fields take constants that their enums
 * also offer as combo box entries.
 */
package com.valdador.plugin.watermark.configuration.dto;

import com.valdador.plugin.watermark.configuration.enums.ElementColor;
import com.valdador.plugin.watermark.configuration.enums.Encoding;
import com.valdador.plugin.watermark.configuration.enums.FontType;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
public class WatermarkTextDto {

    /**
     * The deprecated size and color fields sit beside fontSize and fontColor of the same types.
     * Boxed Float lets any size or angle stay null when unset.
     */
    @Deprecated
    Float size;
    Float fontSize;
    FontType fontType;
    @Deprecated
    ElementColor color;
    ElementColor fontColor;
    Encoding encoding;
    ElementColor backgroundColor;
    @Deprecated
    Float clockwiseAngle;

}
