/*
 * Resolves an EDI standard from its exact display text, with UNKNOWN as the fallback for any
 * unmatched input.
 */
package com.valdador.plugin.efaktura.util;

import org.apache.commons.lang3.StringUtils;

public enum EdiType {
    UN_EDIFACT_D96A("UN/EDIFACT D96A"), UNKNOWN("UNKNOWN");
    
    private String name;
    
    private EdiType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
    
    /**
     * Null input matches no constant, since every constant has non-null text, so it returns
     * UNKNOWN.
     */
    public static EdiType getByName(String name) {
        for (EdiType ediType : values()) {
            if (StringUtils.equals(ediType.getName(), name)) {
                return ediType;
            }
        }
        
        return UNKNOWN;
    }
}
