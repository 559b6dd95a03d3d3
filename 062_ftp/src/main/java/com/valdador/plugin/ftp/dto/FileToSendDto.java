/*
 * Mutable bean with no validation; every field stays null until set. filePath is expected to end
 * with "/", so the path and fileName can be joined directly.
 */
package com.valdador.plugin.ftp.dto;

/**
 * An archive file to upload: the directory (filePath, ending with "/") and the name it gets there.
 */
public class FileToSendDto {

    private Long fileId;
    private String fileName;
    private String originalFileName;
    private String filePath;

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
