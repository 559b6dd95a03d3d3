/*
 * Carries a read-only view of an archive document class: its id, name, display name and
 * description. The view is made with the builder or through fromEntity.
 */
package com.valdador.plugin.plusedoreczenia.controller.dto;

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

  /**
   * Copies id, name and description; displayName also takes the class name.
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
