/*
 * Holds a user's editor settings as a plain bean: on/off flags, colour strings, a compatibility
 * mode, grid settings and a translation language.
 */
package com.valdador.plugin.pwe.web.support.dto.userconfig;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class UserConfigDto {
    /**
     * The Boolean flags are wrapper objects, so an unset flag reads as null rather than false.
     */
    private Boolean advancedView;
    private Boolean showTooltips;
    private Boolean animationsOn;
    private Boolean exportJs;
    private Boolean exportJavaCode;
    private String hoverColor;
    private String distinctionColor;
    private String incomingTransitionColor;
    private String outgoingTransitionColor;
    private Boolean documentationView;
    /**
     * A primitive int, so an unset value reads as 0 rather than null; the same holds for gridSize.
     */
    private int compatibilityMode;
    private Boolean showDeprecatedComponents;
    private Boolean experimentalView;
    private Boolean snapToGrid;
    private Boolean showGrid;
    private int gridSize;
    private String xpdlTranslationLanguage;
    private Boolean useExternalClipboard;
}
