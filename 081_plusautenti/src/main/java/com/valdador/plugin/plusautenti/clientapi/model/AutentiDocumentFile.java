/*
 * Mutable holder for a file's metadata: name, version, purpose, MIME type and conversion details.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AutentiDocumentFile {

    private String id;
    private String filename;
    /**
     * Fields typed as Object accept a value of any type, so their shape is not fixed by this
     * class.
     */
    private Object description;
    private String version;
    private Object size;
    private Object modificationTime;
    private String filePurpose;
    private String mimeType;
    private Object mimeTypeBeforeConversion;
    private Object conversionStatus;
    private Object relationships;
    private Object processes;

}
