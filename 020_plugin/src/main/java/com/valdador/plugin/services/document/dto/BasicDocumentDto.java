/*
 * Carries one import entry as read from an input file, with defaults for the copy count and user
 * name.
 */
package com.valdador.plugin.services.document.dto;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@Setter
@Getter
public class BasicDocumentDto {
    private String documentClass;
    private String fileName;
    private FileType fileType;
    private String customFilePath;
    private String description;
    private String userName;
    private boolean saveAsNewVersion;
    private Map<String, Object> indexes;
    /**
     * Stays at 1 unless the input sets it.
     */
    private int numberOfDocs = 1;

    /**
     * A null, empty or whitespace-only name falls back to "admin".
     */
    public String getUserName() {
        return StringUtils.isNotBlank(userName) ? userName : "admin";
    }
}
