/*
 * Pairs each bookmark kind with a fixed lowercase name, returned by getName.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

public enum Bookmark {
    ACTIVITY("activity"), DOCUMENT_CLASS("documentclass"), PROCESS_VARIABLE("processvariable"), PARTICIPANT(
            "participant");

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private String name;

    private Bookmark(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
