/*
 * Kinds of Java source code. Each has a stored name, a short subtype and the file name of its
 * empty template.
 */
package com.valdador.plugin.pwe.util;

import org.apache.commons.lang3.StringUtils;

public enum JavaCodeType {
    JAVA_DATA_CHOOSER ("JAVA_DATA_CHOOSER", "datachooser", "EmptyDataChooser.txt"),
    JAVA_APPLICATION ("JAVA_APPLICATION", "application", "EmptyApplication.txt"),
    /**
     * Besides being a normal kind, EMPTY is the fallback that getByName returns.
     */
    EMPTY ("EMPTY", "empty", "EmptyClass.txt");

    private String name;
    private String subType;
    private String emptyTemplateFileName;

    JavaCodeType(String name, String subType, String emptyTemplateFileName) {
        this.name = name;
        this.subType = subType;
        this.emptyTemplateFileName = emptyTemplateFileName;
    }

    public String getName() {
        return name;
    }

    public String getSubType() {
        return subType;
    }

    public String getEmptyTemplateFileName() {
        return emptyTemplateFileName;
    }

    /**
     * Matches the name exactly. Anything else, null included, maps to EMPTY, so a caller always
     * gets a template file name, in that case EmptyClass.txt.
     */
    public static JavaCodeType getByName(String sourceCodeType) {
        for (JavaCodeType javaCodeType : values()) {
            if (StringUtils.equals(javaCodeType.getName(), sourceCodeType)) {
                return javaCodeType;
            }
        }

        return EMPTY;
    }
}
