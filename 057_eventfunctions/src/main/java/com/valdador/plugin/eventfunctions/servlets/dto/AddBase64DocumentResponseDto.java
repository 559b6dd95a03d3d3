/*
 * Holds the two values returned after adding a document: a Long file id and a document class name,
 * set through setters or through the Lombok builder.
 */
package com.valdador.plugin.eventfunctions.servlets.dto;

import java.beans.ConstructorProperties;

import lombok.Builder;

@Builder
public class AddBase64DocumentResponseDto {
    private Long fileId;
    private String documentClassName;

    public Long getFileId() {
        return this.fileId;
    }

    public String getDocumentClassName() {
        return this.documentClassName;
    }

    public void setFileId(final Long fileId) {
        this.fileId = fileId;
    }

    public void setDocumentClassName(final String documentClassName) {
        this.documentClassName = documentClassName;
    }

    /**
     * Lombok's generated builder calls this package-private constructor, and the annotation names
     * its arguments for tools that bind by property name.
     */
    @ConstructorProperties({ "fileId", "documentClassName" })
    AddBase64DocumentResponseDto(final Long fileId, final String documentClassName) {
        this.fileId = fileId;
        this.documentClassName = documentClassName;
    }
}
