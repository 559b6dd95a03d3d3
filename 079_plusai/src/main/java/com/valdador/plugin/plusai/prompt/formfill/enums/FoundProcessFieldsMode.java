package com.valdador.plugin.plusai.prompt.formfill.enums;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Which fields of the matched processes go into the DB-match section: the match criteria with the
 * target and appended variables, or only the selected fields.
 */
public enum FoundProcessFieldsMode {
    MATCH_AND_TARGET,
    SELECTED;

    /**
     * Blank input defaults to MATCH_AND_TARGET. Matching ignores case and surrounding spaces. Any
     * other value throws.
     */
    public static FoundProcessFieldsMode fromParam(String raw) {
        if (StringUtils.isBlank(raw)) {
            return MATCH_AND_TARGET;
        }
        try {
            return valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            throw new IllegalArgumentException("Invalid foundProcessFieldsMode: " + raw, ex);
        }
    }
}
