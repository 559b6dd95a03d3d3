/*
 * Carries a document request bound by Jackson; unknown properties are ignored and unset fields
 * stay null.
 */
package com.valdador.plugin.pluscourtsconnector.document.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentRequestDto {
    private Long id;
    private String filename;
    private String token;
    private Boolean pdf;
}
