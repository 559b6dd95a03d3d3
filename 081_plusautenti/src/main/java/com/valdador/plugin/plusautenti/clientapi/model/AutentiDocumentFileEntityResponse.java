/*
 * Read-only view of a file entity, with getters but no setters. Code fills it through the all-args
 * constructor, whose parameters follow field order.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class AutentiDocumentFileEntityResponse {

    private String id;
    private String filename;
    private Object description;
    private String version;
    private Object modificationTime;
    private String filePurpose;
    private String mimeType;

}
