/*
 * Read-only snapshot of an archive document class for the configuration view. The constructor
 * copies the id and name, and converts each index definition, in order, into a nested
 * IndexDefinitionDto.
 */
package com.valdador.plugin.wizards.attachdocuments.components.configuration;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;

/**
 * A document class the documents can be added to, with the indexes to fill in.
 */
@Getter
public class DocumentClassDto {

    private final Long id;
    private final String name;
    private final List<IndexDefinitionDto> indexes;

    public DocumentClassDto(DocumentClass documentClass) {
        this.id = documentClass.getId();
        this.name = documentClass.getName();
        this.indexes = documentClass.getIndexes().stream().map(IndexDefinitionDto::new).collect(Collectors.toList());
    }

    @Getter
    public static class IndexDefinitionDto {

        private final Long id;
        private final String name;
        private final String type;

        /**
         * Package-private, so instances are created only while converting a document class.
         */
        IndexDefinitionDto(DocumentClassIndex index) {
            this.id = index.getId();
            this.name = index.getName();
            // Sends the name() of the index type; an index without a type gives null instead of
            // throwing.
            this.type = index.getType() == null ? null : index.getType().name();
        }
    }
}
