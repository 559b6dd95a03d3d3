/*
 * Carries the outcome of one remote file download: the file names, the local and remote
 * directories, the size, the remote modification time, whether the remote file was deleted or
 * moved, and any failure. Instances come from the nested builder, because the constructor is
 * package-private. The builder gathers values in its own fields, and build passes them all to the
 * constructor in one call. Once a DTO is built, setters can change only the name, the deleted and
 * moved flags and the exception.
 */
package com.valdador.plugin.ftp.dto;

import java.beans.ConstructorProperties;

/**
 * Every field is a boxed type, so a property the builder never set reads back as null; unboxing
 * getDeletedRemoteFile, getMovedRemoteFile, getSize or getRemoteFileModificationTime then throws
 * NullPointerException.
 */
public class DownloadedFileDto {
    private String name;
    private String remoteFileName;
    private String localDirPath;
    private String remoteDirPath;
    private Long size;
    /**
     * Three states are possible: true, false, or null when the builder never set it.
     */
    private Boolean deletedRemoteFile;
    private Boolean movedRemoteFile;
    private Long remoteFileModificationTime;
    /**
     * Lets a failure travel with this file's result; it is null when none was recorded.
     */
    private Throwable exception;

    /**
     * ConstructorProperties gives the property name for each parameter by position, so the names
     * must stay in the same order as the parameters for tools that read the annotation.
     */
    @ConstructorProperties({"name", "remoteFileName", "localDirPath", "remoteDirPath",
            "size", "deletedRemoteFile", "movedRemoteFile", "remoteFileModificationTime",
            "exception"})
    DownloadedFileDto(final String name, final String remoteFileName, final String localDirPath, final String remoteDirPath,
                      final Long size, final Boolean deletedRemoteFile, final Boolean movedRemoteFile,
                      final Long remoteFileModificationTime, final Throwable exception) {
        this.name = name;
        this.remoteFileName = remoteFileName;
        this.localDirPath = localDirPath;
        this.remoteDirPath = remoteDirPath;
        this.size = size;
        this.deletedRemoteFile = deletedRemoteFile;
        this.movedRemoteFile = movedRemoteFile;
        this.remoteFileModificationTime = remoteFileModificationTime;
        this.exception = exception;
    }

    public String getName() {
        return name;
    }

    public String getRemoteFileName() {
        return remoteFileName;
    }

    public String getLocalDirPath() {
        return localDirPath;
    }

    public String getRemoteDirPath() {
        return remoteDirPath;
    }

    public Long getSize() {
        return size;
    }

    public Boolean getDeletedRemoteFile() {
        return deletedRemoteFile;
    }

    public Boolean getMovedRemoteFile() {
        return movedRemoteFile;
    }

    public Long getRemoteFileModificationTime() {
        return remoteFileModificationTime;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * Only four properties have setters; the others are fixed once build has run.
     */
    public void setName(final String name) {
        this.name = name;
    }

    public void setDeletedRemoteFile(final Boolean deletedRemoteFile) {
        this.deletedRemoteFile = deletedRemoteFile;
    }

    public void setMovedRemoteFile(final Boolean movedRemoteFile) {
        this.movedRemoteFile = movedRemoteFile;
    }

    public void setException(final Throwable exception) {
        this.exception = exception;
    }

    /**
     * Each call returns a new builder with every field null.
     */
    public static DownloadedFileDtoBuilder builder() { return new DownloadedFileDtoBuilder(); }

    /**
     * Each method stores its value and returns this so calls can be chained; calling one twice
     * keeps the last value.
     */
    public static class DownloadedFileDtoBuilder {
        private String name;
        private String remoteFileName;
        private String localDirPath;
        private String remoteDirPath;
        private Long size;
        private Boolean deletedRemoteFile;
        private Boolean movedRemoteFile;
        private Long remoteFileModificationTime;
        private Throwable exception;

        /**
         * Package-private, so code outside this package gets a builder only through builder().
         */
        DownloadedFileDtoBuilder() {
        }

        public DownloadedFileDtoBuilder name(final String name) {
            this.name = name;
            return this;
        }

        public DownloadedFileDtoBuilder remoteFileName(final String remoteFileName) {
            this.remoteFileName = remoteFileName;
            return this;
        }

        public DownloadedFileDtoBuilder localDirPath(final String localDirPath) {
            this.localDirPath = localDirPath;
            return this;
        }

        public DownloadedFileDtoBuilder remoteDirPath(final String remoteDirPath) {
            this.remoteDirPath = remoteDirPath;
            return this;
        }

        public DownloadedFileDtoBuilder size(final Long size) {
            this.size = size;
            return this;
        }

        public DownloadedFileDtoBuilder deletedRemoteFile(final Boolean deletedRemoteFile) {
            this.deletedRemoteFile = deletedRemoteFile;
            return this;
        }

        public DownloadedFileDtoBuilder movedRemoteFile(final Boolean movedRemoteFile) {
            this.movedRemoteFile = movedRemoteFile;
            return this;
        }

        public DownloadedFileDtoBuilder remoteFileModificationTime(final Long remoteFileModificationTime) {
            this.remoteFileModificationTime = remoteFileModificationTime;
            return this;
        }

        public DownloadedFileDtoBuilder exception(final Throwable exception) {
            this.exception = exception;
            return this;
        }

        /**
         * May be called more than once; each call makes a new DTO from the current values, so
         * later builder calls do not change DTOs already built.
         */
        public DownloadedFileDto build() {
            return new DownloadedFileDto(this.name, this.remoteFileName, this.localDirPath, this.remoteDirPath, this.size,
                    this.deletedRemoteFile, this.movedRemoteFile, this.remoteFileModificationTime, this.exception);
        }

        /**
         * Concatenates every field, the exception included, so fields that were never set print as
         * null.
         */
        public String toString() {
            return "DownloadedFileDto.DownloadedFileDtoBuilder(name=" + this.name + ", remoteFileName=" + this.remoteFileName +
                    ", localDirPath=" + this.localDirPath + ", remoteDirPath=" + this.remoteDirPath +
                    ", size=" + this.size + ", deletedRemoteFile=" + this.deletedRemoteFile +
                    ", movedRemoteFile=" + this.movedRemoteFile + ", remoteFileModificationTime=" + this.remoteFileModificationTime +
                    ", exception=" + this.exception + ")";
        }
    }
}
