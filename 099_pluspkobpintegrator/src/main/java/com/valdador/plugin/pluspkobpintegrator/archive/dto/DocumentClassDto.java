/*
 * Holds the id, name and description of an archive document class as an immutable value built
 * through the Lombok builder.
 */
package com.valdador.plugin.pluspkobpintegrator.archive.dto;

import com.valdador.pwfl.archive.DocumentClass;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class DocumentClassDto {
    private Long id;
    private String name;
    private String displayName;
    private String description;

    /**
     * displayName is filled from the entity's name, so both fields carry the same text.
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
