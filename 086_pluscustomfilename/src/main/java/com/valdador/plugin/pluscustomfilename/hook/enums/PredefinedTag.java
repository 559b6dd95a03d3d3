/*
 * Lists the built-in template tags, each written literally with angle brackets; ChangeFileNameHook
 * substitutes these before treating other <name> tags as variables.
 */
package com.valdador.plugin.pluscustomfilename.hook.enums;

public enum PredefinedTag {
    ORIGINAL_FILE_NAME("<original_file_name>"),
    CURRENT_USERNAME("<current_username>"),
    CURRENT_DATE("<current_date>"),
    CURRENT_DATETIME("<current_datetime>");

    private final String keywordPattern;

    PredefinedTag(String keywordPattern) {
        this.keywordPattern = keywordPattern;
    }

    public String getKeywordPattern() {
        return keywordPattern;
    }
}
