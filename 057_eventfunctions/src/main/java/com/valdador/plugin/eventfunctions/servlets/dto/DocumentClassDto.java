/*
 * Copies a document class's fields once, at construction, into a holder that has getters only;
 * later changes to that DocumentClass do not reach this copy.
 */
package com.valdador.plugin.eventfunctions.servlets.dto;

import com.valdador.pwfl.archive.DocumentClass;

/**
 * Id, name and description of a document class.
 */
public class DocumentClassDto {
     private Long id;
     private String name;
     private String description;

     /**
      * The document class must not be null, since each of its getters is called here.
      */
     public DocumentClassDto(DocumentClass documentClass) {
          this.id = documentClass.getId();
          this.name = documentClass.getName();
          this.description = documentClass.getDescription();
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
}
