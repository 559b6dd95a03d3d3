/*
 * Mutable holder for the parameters of sending a document. Lombok generates a builder, an all-args
 * constructor, getters and setters for it. Most signer and type values are per-entry string
 * arrays.
 */
package com.valdador.plugin.plusautenti.applications.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor
@Setter
@Getter
public class SendDocumentParamsDto {

    private String pcmConfigurationId;
    private String documentSrc;
    private String documentClasses[];
    private int fileIds[];
    private String documentIdxName;
    private String signersRole[];
    private String documentLang;
    private String signersFirstName[];
    private String signersLastName[];
    private String signersEmail[];
    private String signType[];
    private String authorizationType[];
    private String documentTitle;
    private String documentDescription;
    private String signersPhoneNo[];
    /**
     * This is a Boolean wrapper, so it can be left null, unlike the primitive fields.
     */
    private Boolean reSigningDocument;


}
