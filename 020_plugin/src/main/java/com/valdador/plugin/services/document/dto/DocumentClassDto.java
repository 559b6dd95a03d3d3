/*
 * Snapshot of a document class holding its id and a map from index name to index id, used to
 * resolve names found in import files.
 */
package com.valdador.plugin.services.document.dto;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;

import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;

@Data
public class DocumentClassDto {
    private Long docClassId;
    private Map<String, Long> indexMap;

    public DocumentClassDto(DocumentClass documentClass) {
        this.docClassId = documentClass.getId();
        // Duplicate index names within a class make toMap throw IllegalStateException.
        this.indexMap = documentClass.getIndexes().stream()
                .collect(Collectors.toMap(DocumentClassIndex::getName, DocumentClassIndex::getId));
    }
}
