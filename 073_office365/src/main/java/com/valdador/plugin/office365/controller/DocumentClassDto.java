/*
 * Flattens a DocumentClass into its id, name and description, copied once at construction and
 * exposed through Lombok-generated getters for JSON output.
 */
package com.valdador.plugin.office365.controller;

import com.valdador.pwfl.archive.DocumentClass;

import lombok.Getter;

public class DocumentClassDto {

    @Getter
    private final Long docClassId;

    @Getter
    private final String docClassName;

    @Getter
    private final String docClassDesc;

    public DocumentClassDto(DocumentClass docClass) {
        this.docClassId = docClass.getId();
        this.docClassName = docClass.getName();
        this.docClassDesc = docClass.getDescription();
    }
}
