/*
 * Holds default style values as strings, numbers included, such as a 200 by 100 size, left label
 * alignment and a #333333 label color; Lombok generates the private no-argument constructor, so
 * the class cannot be instantiated.
 */
package com.valdador.plugin.pwe.util.constant;

import java.util.Arrays;
import java.util.List;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class DefaultStyles {
    public static final String STYLES_SHOW_LINES_VALUE = "true";
    public static final String SIZE_WIDTH_VALUE = "200";
    public static final String SIZE_HEIGHT_VALUE = "100";
    public static final String LABEL_ALIGN_VALUE = "left";
    public static final String LABEL_WIDTH_VALUE = "200";
    public static final String LABEL_SEPARATOR_VALUE = "";
    /**
     * Arrays.asList gives a fixed-size list: add and remove throw UnsupportedOperationException,
     * but set can still replace an element, and the change is seen by every user of this shared
     * constant.
     */
    public static final List<String> LABEL_FONT_SIZE_VALUES = Arrays.asList("11", "13");
    public static final String LABEL_COLOR_VALUE = "#333333";
    public static final String LABEL_TEXT_DECORATION_VALUE = "none";
    public static final String FONT_HEADER_SIZE_VALUE = "13";
    public static final String FONT_CELL_SIZE_VALUE = "13";
    public static final String DIVANTE_ICON_PREFIX = "DIVANTE_ICON_";
}
