/*
 * Read-only view of a DocumentClass with id, name, display name and description, built through the
 * Lombok builder and getters.
 */
package com.valdador.plugin.plusenadawca.enadawca.dtos;

import com.valdador.pwfl.archive.DocumentClass;

import lombok.Builder;
import lombok.Getter;

/**
 * Representation of a DocumentClass object.
 */
@Builder
@Getter
public class DocumentClassDto {
    private Long id;
    private String name;
    private String displayName;
    private String description;

    /**
     * Copies id, name and description from the entity. displayName is filled from the same
     * getName() value, so both fields hold the same text.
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
