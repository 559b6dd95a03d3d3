/*
 * Read-only REST view of a document class, built from the archive entity through fromEntity.
 */
package com.valdador.plugin.santander.rest.dto;

import com.valdador.pwfl.archive.DocumentClass;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class DocumentClassDto {
    private String name;
    private Long id;
    private String displayName;
    private String description;

    /**
     * displayName is filled from the entity's name, so it always equals name; id and description
     * are copied unchanged.
     */
    public static DocumentClassDto fromEntity(DocumentClass docClass) {
        return DocumentClassDto.builder()
                .id(docClass.getId())
                .name(docClass.getName())
                .displayName(docClass.getName())
                .description(docClass.getDescription())
                .build();
    }
}
