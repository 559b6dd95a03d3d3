/*
 * Read-only view of an archive document class for responses, built through the Lombok builder from
 * the platform entity.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.archive.dto;

import com.valdador.pwfl.archive.DocumentClass;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class DocumentClassDto {

    private Long id;
    private String name;
    private String displayName;
    private String description;

    public static DocumentClassDto fromEntity(DocumentClass docClass) {
        return builder()
                .id(docClass.getId())
                .name(docClass.getName())
                .displayName(docClass.getName())
                .description(docClass.getDescription())
                .build();
    }

}
