/*
 * Holds document data bound from JSON by Jackson, with Lombok generating getters and setters.
 * Unknown properties are ignored, so extra input fields do not fail binding. All fields are boxed
 * types, so absent values stay null, which DocumentKey passes through.
 */
package com.valdador.plugin.pluscourtsconnector.document.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.Instant;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentDto {

    private Long id;
    private Instant createDate;
    private Instant modifyDate;
    private Instant publicationDate;
    private Long documentFormat;
    private Long documentType;
    private String name;
    private String documentFile;
    private String documentName;
    private Long lawsuitId;
    private String signature;
    private String courtName;
    private Boolean downloaded;
    private Boolean hasAccessToLawsuit;
    private String documentChecksum;
    /**
     * This field is separate from createDate; DocumentKey reads each one under its own key.
     */
    private Instant createdDate;
    private Instant modificationDate;
    private Long writingId;
    private String writingAttachmentType;
    private Long docsCount;

}
