/*
 * Snapshots a document class index into read-only fields at construction, turning its type into
 * plain text.
 */
package com.valdador.plugin.eventfunctions.servlets.dto;

import com.valdador.pwfl.archive.DocumentClassIndex;

/**
 * Id, name, description and type of a document class index.
 */
public class DocumentClassIndexDto {
     private Long id;
     private String name;
     private String description;
     private String type;

     public DocumentClassIndexDto(DocumentClassIndex index) {
          this.id = index.getId();
          this.name = index.getName();
          this.description = index.getDescription();
          // Keeps the type as the string from name(), not the type object, so it can be sent as
          // text; a missing type stays null instead of failing on the name() call.
          this.type = index.getType() == null ? null : index.getType().name();
     }

     public Long getId() {
          return id;
     }

     public String getName() {
          return name;
     }

     public String getDescription() {
          return description;
     }

     public String getType() {
          return type;
     }
}
