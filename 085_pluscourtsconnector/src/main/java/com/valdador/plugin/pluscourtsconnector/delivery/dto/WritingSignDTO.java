/*
 * Holds the file UUID and filename of a sign file, mapped from JSON with unknown properties
 * ignored and nested inside an attachment entry.
 */
package com.valdador.plugin.pluscourtsconnector.delivery.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WritingSignDTO {

    private String fileUuid;
    private String filename;

    public String getFileUuid() {
        return fileUuid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFileUuid(String fileUuid) {
        this.fileUuid = fileUuid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
