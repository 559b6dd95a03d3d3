/*
 * Names which kind of mail to copy, resolved from exact, case-sensitive configuration text.
 */
package com.valdador.plugin.efaktura.util;

import org.apache.commons.lang3.StringUtils;

public enum MailToCopyType {
    
    UNKNOWN(""), PROCESSED("PROCESSED"), UNPROCESSED("UNPROCESSED"), UNSUPPORTED("UNSUPPORTED");
    
    private String name;
    
    private MailToCopyType(String name) {
        this.name = name;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Empty text matches UNKNOWN directly. Null or unmatched text, such as "processed", also falls
     * back to UNKNOWN.
     */
    public static MailToCopyType getByName(String name) {
        for(MailToCopyType value : values()) {
            if (StringUtils.equals(value.getName(), name)) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
