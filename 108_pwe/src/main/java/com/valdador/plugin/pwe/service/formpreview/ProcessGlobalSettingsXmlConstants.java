/*
 * Holds the element and attribute names that ProcessGlobalSettingsUnmarshaller looks up, grouped
 * by settings block, plus two relative child paths built from those names. The class is
 * package-private and Lombok makes its constructor private, so other classes in this package reach
 * these names through static imports.
 */
package com.valdador.plugin.pwe.service.formpreview;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
final class ProcessGlobalSettingsXmlConstants {

    static final String ROOT_NODE_NAME = "ProcessGlobalSettings";
    static final String ID_ATTR_NAME = "id";

    static final String FORM_VARIABLE_LABEL_NODE_NAME = "FormVariableLabel";
    static final String FORM_VARIABLE_LABEL_ALIGN_NODE_NAME = "LabelAlign";
    static final String FORM_VARIABLE_LABEL_COLOR_NODE_NAME = "LabelColor";
    static final String FORM_VARIABLE_LABEL_SKIN_COLORS_NODE_NAME = "SkinLabelColors";
    static final String FORM_VARIABLE_LABEL_SKIN_COLOR_NODE_NAME = "SkinLabelColor";
    /**
     * Joined with "/" into SkinLabelColors/SkinLabelColor, which selects each SkinLabelColor
     * element under a SkinLabelColors wrapper of the current element. Renaming either part changes
     * the path.
     */
    static final String FORM_VARIABLE_LABEL_SKIN_COLOR_EXP = FORM_VARIABLE_LABEL_SKIN_COLORS_NODE_NAME + "/"
                                                             + FORM_VARIABLE_LABEL_SKIN_COLOR_NODE_NAME;
    /**
     * Has the same value as LABEL_SKIN_NAME_NODE_NAME. Changing only one of the two makes the two
     * skin-entry formats differ.
     */
    static final String FORM_VARIABLE_LABEL_SKIN_NAME_NODE_NAME = "SkinName";
    static final String FORM_VARIABLE_LABEL_SEPARATOR_NODE_NAME = "LabelSeparator";
    static final String FORM_VARIABLE_LABEL_WIDTH_NODE_NAME = "LabelWidth";
    static final String FORM_VARIABLE_LABEL_FONT_SIZE_NODE_NAME = "LabelFontSize";
    static final String FORM_VARIABLE_LABEL_TEXT_DECORATION_NODE_NAME = "TextDecoration";

    static final String LABEL_NODE_NAME = "Label";
    static final String LABEL_FONT_SIZE_NODE_NAME = "FontSize";
    static final String LABEL_COLOR_NODE_NAME = "Color";
    static final String LABEL_SKIN_COLORS_NODE_NAME = "SkinColors";
    static final String LABEL_SKIN_COLOR_NODE_NAME = "SkinColor";
    /**
     * Built the same way as the form-variable path, giving SkinColors/SkinColor relative to the
     * Label element.
     */
    static final String LABEL_SKIN_COLOR_EXP = LABEL_SKIN_COLORS_NODE_NAME + "/" + LABEL_SKIN_COLOR_NODE_NAME;
    static final String LABEL_SKIN_NAME_NODE_NAME = "SkinName";

    static final String VARIABLE_SET_FONT_NODE_NAME = "VariableSetFont";
    static final String CELL_FONT_SIZE_NODE_NAME = "CellFontSize";
    static final String HEADER_FONT_SIZE_NODE_NAME = "HeaderFontSize";
}
