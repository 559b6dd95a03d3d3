/*
 * Reads the component's thirteen parameter values once, under the same ids that
 * InsertGraphicFileToPdf's definition declares, and exposes them through plain getters. Values
 * stay in their raw form: the source, destination page and position remain strings until
 * InsertGraphicFileToPdf converts them to enums.
 */
package com.valdador.plugin.attachment.duals.parameters;

import com.valdador.pwfl.component.Parameters;

/**
 * Holds one snapshot of the values per run; nothing re-reads Parameters after construction.
 */
public class InsertGraphicFileToPdfParameters {

    private final Long fileId;
    private final String graphicFileSource;
    private final String graphicFilePath;
    private final Long graphicFileId;
    private final String imageDestinationPage;
    private final String imagePositionOnPage;
    private final Integer graphicsWidth;
    private Boolean documentScaling;
    private Boolean removeFileSecurity;
    private final Boolean saveAsNewVersion;
    private final String targetDocumentClassName;
    private final Boolean addDocumentToProcess;
    private final Boolean executeArchiveActions;

    /**
     * Each key must equal a parameter id declared in InsertGraphicFileToPdf.definition, so
     * renaming one side alone breaks the link. The class requested for each key (Long for the two
     * ids, Integer for graphicsWidth, Boolean for the flags, String for the rest) sets the type
     * each value is fetched as.
     */
    public InsertGraphicFileToPdfParameters(Parameters parameters) {
        this.fileId = parameters.get("fileId", Long.class);
        this.graphicFileSource = parameters.get("graphicFileSource", String.class);
        this.graphicFilePath = parameters.get("graphicFilePath", String.class);
        this.graphicFileId = parameters.get("graphicFileId", Long.class);
        this.imageDestinationPage = parameters.get("imageDestinationPage", String.class);
        this.imagePositionOnPage = parameters.get("imagePositionOnPage", String.class);
        this.graphicsWidth = parameters.get("graphicsWidth", Integer.class);
        this.documentScaling = parameters.get("documentScaling", Boolean.class);
        this.removeFileSecurity = parameters.get("removeFileSecurity", Boolean.class);
        this.saveAsNewVersion = parameters.get("saveAsNewVersion", Boolean.class);
        this.targetDocumentClassName = parameters.get("targetDocumentClassName", String.class);
        this.addDocumentToProcess = parameters.get("addDocumentToProcess", Boolean.class);
        this.executeArchiveActions = parameters.get("executeArchiveActions", Boolean.class);
    }

    /**
     * Returned boxed; InsertGraphicFileToPdf unboxes it to long when it fetches the PDF content.
     */
    public Long getFileId() {
        return fileId;
    }

    /**
     * Holds a GraphicFileSource constant name, which decides whether getGraphicFilePath or
     * getGraphicFileId is used.
     */
    public String getGraphicFileSource() {
        return graphicFileSource;
    }

    public String getGraphicFilePath() {
        return graphicFilePath;
    }

    public Long getGraphicFileId() {
        return graphicFileId;
    }

    public String getImageDestinationPage() {
        return imageDestinationPage;
    }

    public String getImagePositionOnPage() {
        return imagePositionOnPage;
    }

    /**
     * Passed on as the image width percentage for the inserted graphic.
     */
    public Integer getGraphicsWidth() {
        return graphicsWidth;
    }

    public Boolean getDocumentScaling() {
        return documentScaling;
    }

    public Boolean getRemoveFileSecurity() {
        return removeFileSecurity;
    }

    public Boolean getSaveAsNewVersion() {
        return saveAsNewVersion;
    }

    public String getTargetDocumentClassName() {
        return targetDocumentClassName;
    }

    public Boolean getAddDocumentToProcess() {
        return addDocumentToProcess;
    }

    public Boolean getExecuteArchiveActions() {
        return executeArchiveActions;
    }
}
