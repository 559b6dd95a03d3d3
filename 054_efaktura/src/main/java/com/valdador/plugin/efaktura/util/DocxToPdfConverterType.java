/*
 * Maps a configured converter name to one of three converter kinds by exact, case-sensitive
 * display text.
 */
package com.valdador.plugin.efaktura.util;

import org.apache.commons.lang3.StringUtils;

public enum DocxToPdfConverterType {
    DOCX4J("Docx4J"), OFFICE("Office"), CUSTOM("Custom");
    
    private String name;
    
    private DocxToPdfConverterType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
    
    /**
     * A blank or null name gives DOCX4J and "Office" gives OFFICE. Any other unmatched text, such
     * as "office", gives CUSTOM.
     */
    public static DocxToPdfConverterType getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return DOCX4J;
        }
        
        for (DocxToPdfConverterType docxToPdfConverterType : values()) {
            if (StringUtils.equals(docxToPdfConverterType.getName(), name)) {
                return docxToPdfConverterType;
            }
        }
        
        return CUSTOM;
    }
}
