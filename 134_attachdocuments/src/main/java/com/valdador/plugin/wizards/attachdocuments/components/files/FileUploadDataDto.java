/*
 * Holds one file's upload options as read from the JSON array of the upload request, with Lombok
 * generating getters, setters and toString.
 */
package com.valdador.plugin.wizards.attachdocuments.components.files;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class FileUploadDataDto {

    private long documentClassId;
    private boolean saveAsNewVersion;
    private boolean copyForEach;
    private String description;
    private List<IndexDto> indexes;
}
