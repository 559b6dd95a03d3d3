/*
 * Immutable snapshot of a DocumentClass's id, name and description, copied once at construction.
 * The document controller returns lists of these as the items in its paged class list.
 */
package com.valdador.plugin.plusksef.document.dto;

import com.valdador.pwfl.archive.DocumentClass;

public class DocClassInfo {
    private final Long docClassId;
    private final String docClassName;
    private final String docClassDesc;

    public DocClassInfo(DocumentClass docClass) {
        docClassId = docClass.getId();
        docClassName = docClass.getName();
        docClassDesc = docClass.getDescription();
    }

    public Long getDocClassId() {
        return docClassId;
    }

    public String getDocClassName() {
        return docClassName;
    }

    public String getDocClassDesc() {
        return docClassDesc;
    }
}
