/*
 * Flattens a DocumentClassIndex into name, type and description strings, read once in the
 * constructor and exposed through Lombok getters.
 */
package com.valdador.plugin.office365.controller;

import com.valdador.pwfl.archive.DocumentClassIndex;

import lombok.Getter;

public class DocumentClassIndexDto {

    @Getter
    private final String indexName;

    @Getter
    private final String indexType;

    @Getter
    private final String indexDescription;

    public DocumentClassIndexDto(DocumentClassIndex documentClassIndex) {
        this.indexName = documentClassIndex.getName();
        // The type is stored as the string its name() returns, so the JSON carries a plain label.
        this.indexType = documentClassIndex.getType().name();
        this.indexDescription = documentClassIndex.getDescription();
    }
}
