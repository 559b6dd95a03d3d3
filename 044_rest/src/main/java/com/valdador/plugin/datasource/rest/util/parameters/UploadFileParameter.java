/*
 * Carries a key, file id and file name, set by the constructor and read through Lombok-generated
 * getters.
 */
package com.valdador.plugin.datasource.rest.util.parameters;

import java.beans.ConstructorProperties;

import lombok.Getter;

@Getter
public class UploadFileParameter {

    private String key;
    private String fileId;
    private String fileName;

    /**
     * Names the constructor arguments so bean tools can create instances without a no-arg
     * constructor.
     */
    @ConstructorProperties({"key", "fileId", "fileName"})
    public UploadFileParameter(String key, String fileId, String fileName) {
        this.key = key;
        this.fileId = fileId;
        this.fileName = fileName;
    }
}
