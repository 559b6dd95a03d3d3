/*
 * Holds a narrower Jackson-bound document view with Lombok accessors; unknown JSON properties are
 * ignored, and unset boxed fields stay null.
 */
package com.valdador.plugin.pluscourtsconnector.document.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.Instant;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentInnerViewDto {

    private Long id;
    private Instant createDate;
    private Instant publicationDate;
    private String documentName;
    private String fileName;
    private Long documentType;
    private Boolean downloaded;
    private String documentChecksum;
    private Instant createdDate;
    private Instant modificationDate;

}
