/*
 * Maps each placeholder keyword to a regular expression that matches it in braces. The braces are
 * escaped because an unescaped { starts a regex quantifier.
 */
package com.valdador.plugin.watermark.configuration.enums;

public enum Keywords {
    /**
     * The Java literal here gives the pattern \{CURRENT_DATE\}, which matches the text
     * {CURRENT_DATE}.
     */
    CURRENT_DATE("\\{CURRENT_DATE\\}"),
    CURRENT_DATE_AND_TIME("\\{CURRENT_DATE_AND_TIME\\}"),
    PROCESS_ID("\\{PROCESS_ID\\}"),
    ACTIVITY_ID("\\{ACTIVITY_ID\\}"),
    USER_NAME("\\{USER_NAME\\}"),
    USER_EMAIL("\\{USER_EMAIL\\}"),
    USER_FULL_NAME("\\{USER_FULL_NAME\\}"),
    USER_FIRST_NAME("\\{USER_FIRST_NAME\\}"),
    USER_LAST_NAME("\\{USER_LAST_NAME\\}"),
    USER_NUMBER("\\{USER_NUMBER\\}");

    private final String keywordPattern;

    Keywords(String keywordPattern) {
        this.keywordPattern = keywordPattern;
    }

    public String getKeywordPattern() {
        return keywordPattern;
    }
}
