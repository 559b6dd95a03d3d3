/*
 * Holds one renaming rule read from a JSON configuration file: whether it is active, the document
 * class and process it applies to, and the file-name template. Jackson fills it through the
 * setters, and ConfigurationService rejects null or blank fields after reading.
 */
package com.valdador.plugin.pluscustomfilename.configuration.dto;

public class ChangeFileNameConfig {
    private Boolean activeConfiguration;
    private String documentClassName;
    private String processId;
    private String documentName;

    public Boolean getActiveConfiguration() {
        return activeConfiguration;
    }

    public String getDocumentClassName() {
        return documentClassName;
    }

    public String getProcessId() {
        return processId;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setActiveConfiguration(Boolean activeConfiguration) {
        this.activeConfiguration = activeConfiguration;
    }

    public void setDocumentClassName(String documentClassName) {
        this.documentClassName = documentClassName;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }
}
