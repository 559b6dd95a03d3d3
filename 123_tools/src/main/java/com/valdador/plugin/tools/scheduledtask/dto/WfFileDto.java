/*
 * Carries an archived file's id, names, path, document class and cipher settings as plain values
 * with getters; it is filled either from a WfFile or through the Lombok builder and all-args
 * constructor.
 */
package com.valdador.plugin.tools.scheduledtask.dto;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfFile;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * The ConstructorProperties list names the all-args constructor's parameters in field order, so
 * bean-aware libraries can bind properties to it by name.
 */
@Getter
@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"id", "fileName", "fullPath", "systemFileName", "documentClassId","documentClassName", "cipherAlgorithm", "cipherKey"})))
public class WfFileDto {
    private long id;
    private String fileName;
    private String fullPath;
    private String systemFileName;
    private long documentClassId;
    private String documentClassName;
    private String cipherAlgorithm;
    private String cipherKey;

    public WfFileDto(WfFile wfFile) {
        this.id = wfFile.getId();
        this.fileName = wfFile.getFileName();
        this.fullPath = wfFile.getFullPath();
        this.systemFileName = wfFile.getSystemFileName();
        DocumentClass documentClass = wfFile.getDocumentClass();
        // Without a document class, documentClassId stays 0 and documentClassName stays null.
        if(documentClass != null) {
            this.documentClassId = documentClass.getId();
            this.documentClassName = documentClass.getName();
        }
        this.cipherAlgorithm = wfFile.getCipherAlgorithm();
        this.cipherKey = wfFile.getCipherKey();
    }
}
