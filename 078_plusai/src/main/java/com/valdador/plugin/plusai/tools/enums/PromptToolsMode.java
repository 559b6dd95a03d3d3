package com.valdador.plugin.plusai.tools.enums;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Which prompt tools a run offers to the model: none, all of the catalog, or the selected ids.
 */
public enum PromptToolsMode {
    NONE,
    ALL,
    SELECTED;

    /**
     * Blank input gives ALL, the default the components declare. Matching ignores case and
     * surrounding spaces; any other value throws.
     */
    public static PromptToolsMode fromParam(String raw) {
        if (StringUtils.isBlank(raw)) {
            return ALL;
        }
        try {
            return valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            throw new IllegalArgumentException("Invalid promptToolsMode: " + raw, ex);
        }
    }
}
