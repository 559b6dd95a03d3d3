/*
 * Parses the search mode parameter and tells callers whether rule lookup, database matching, or
 * both apply.
 */
package com.valdador.plugin.plusai.prompt.formfill.enums;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public enum SearchMode {
    RULES,
    DB_MATCH,
    RULES_AND_DB_MATCH;

    /**
     * Null or blank input defaults to RULES; otherwise the value is trimmed and upper-cased, so "
     * db_match " gives DB_MATCH, and an unknown name is rethrown with the raw value.
     */
    public static SearchMode fromParam(String raw) {
        if (StringUtils.isBlank(raw)) {
            return RULES;
        }
        try {
            return valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            throw new IllegalArgumentException("Invalid searchMode: " + raw, ex);
        }
    }

    /**
     * RULES_AND_DB_MATCH is true for both this check and usesDbMatch.
     */
    public boolean usesRules() {
        return this == RULES || this == RULES_AND_DB_MATCH;
    }

    public boolean usesDbMatch() {
        return this == DB_MATCH || this == RULES_AND_DB_MATCH;
    }
}
