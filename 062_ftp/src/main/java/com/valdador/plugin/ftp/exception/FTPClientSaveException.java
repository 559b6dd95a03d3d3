/*
 * Checked exception for a failed save that carries, besides the message and cause, a translator
 * key, a file name and two counts, all set through setters after construction.
 */
package com.valdador.plugin.ftp.exception;

public class FTPClientSaveException extends Exception {
    private static final long serialVersionUID = 20210203L;
    private String translatorKey;
    private String orginalFileName;
    /**
     * Both counts stay 0 and the key and name stay null until their setters are called, so a 0
     * count cannot be told apart from one that was never set.
     */
    private int numberOfCreatedFiles;
    private int numberOfCreatedCategories;

    public FTPClientSaveException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getTranslatorKey() {
        return this.translatorKey;
    }

    public String getOrginalFileName() {
        return this.orginalFileName;
    }

    public int getNumberOfCreatedFiles() {
        return this.numberOfCreatedFiles;
    }

    public int getNumberOfCreatedCategories() {
        return this.numberOfCreatedCategories;
    }

    public void setTranslatorKey(final String translatorKey) {
        this.translatorKey = translatorKey;
    }

    public void setOrginalFileName(final String orginalFileName) {
        this.orginalFileName = orginalFileName;
    }

    public void setNumberOfCreatedFiles(final int numberOfCreatedFiles) {
        this.numberOfCreatedFiles = numberOfCreatedFiles;
    }

    public void setNumberOfCreatedCategories(final int numberOfCreatedCategories) {
        this.numberOfCreatedCategories = numberOfCreatedCategories;
    }

}
