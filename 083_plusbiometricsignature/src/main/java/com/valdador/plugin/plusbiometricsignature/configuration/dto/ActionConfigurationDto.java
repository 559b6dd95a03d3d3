/*
 * Carries the JSON body of the signing request: where to find the source file, the signature image
 * as Base64 text, which configuration file to apply and how to store the result. Boxed types let
 * absent JSON properties stay null.
 */
package com.valdador.plugin.plusbiometricsignature.configuration.dto;

public class ActionConfigurationDto {

    /**
     * processId, documentSource, sourceDocumentClass and fileId are passed together to locate the
     * file to sign.
     */
    private String processId;
    /**
     * Not read directly by the signing service; the whole object is handed on to the archiving
     * step.
     */
    private String activityId;
    private String userName;
    /**
     * Passed unchanged to the signature image service as the image to insert.
     */
    private String base64Signature;
    private String documentSource;
    /**
     * Integer rather than int, so a request without a file id binds to null rather than 0.
     */
    private Integer fileId;
    private String sourceDocumentClass;
    /**
     * Names the configuration file that is read from the plugin's store for the placement
     * settings.
     */
    private String pcmConfigurationName;
    private String signedFileSavingMode;
    private String destinationDocumentClass;
    /**
     * Boolean rather than boolean, so an omitted property stays null instead of becoming false.
     */
    private Boolean attachDocumentToProcess;

    public String getProcessId() {
        return processId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getUserName() {
        return userName;
    }

    public String getBase64Signature() {
        return base64Signature;
    }

    public String getDocumentSource() {
        return documentSource;
    }

    public Integer getFileId() {
        return fileId;
    }

    public String getSourceDocumentClass() {
        return sourceDocumentClass;
    }

    public String getPcmConfigurationName() {
        return pcmConfigurationName;
    }

    public String getSignedFileSavingMode() {
        return signedFileSavingMode;
    }

    public String getDestinationDocumentClass() {
        return destinationDocumentClass;
    }

    public Boolean getAttachDocumentToProcess() {
        return attachDocumentToProcess;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setBase64Signature(String base64Signature) {
        this.base64Signature = base64Signature;
    }

    public void setDocumentSource(String documentSource) {
        this.documentSource = documentSource;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }

    public void setSourceDocumentClass(String sourceDocumentClass) {
        this.sourceDocumentClass = sourceDocumentClass;
    }

    public void setPcmConfigurationName(String pcmConfigurationName) {
        this.pcmConfigurationName = pcmConfigurationName;
    }

    public void setSignedFileSavingMode(String signedFileSavingMode) {
        this.signedFileSavingMode = signedFileSavingMode;
    }

    public void setDestinationDocumentClass(String destinationDocumentClass) {
        this.destinationDocumentClass = destinationDocumentClass;
    }

    public void setAttachDocumentToProcess(Boolean attachDocumentToProcess) {
        this.attachDocumentToProcess = attachDocumentToProcess;
    }
}
