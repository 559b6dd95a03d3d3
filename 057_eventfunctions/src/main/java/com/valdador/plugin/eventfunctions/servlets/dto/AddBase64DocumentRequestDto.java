/*
 * Holds the thirteen fields of a request as a mutable bean, with a getter and setter for each
 * field and the implicit no-argument constructor, so a mapper can fill it by property name. The
 * fields are Base64 content, values keyed by Long ids, a document class, new-version settings,
 * name and description, and options for attaching to a process activity under a username. It holds
 * no logic of its own, and any field left unset stays null.
 */
package com.valdador.plugin.eventfunctions.servlets.dto;

import java.util.Map;

public class AddBase64DocumentRequestDto {
    /**
     * Kept as the encoded String; nothing here decodes or checks it.
     */
    private String base64Input;
    /**
     * Keys are Long ids and values are untyped Object, so the consumer must handle whatever value
     * types the sender supplies.
     */
    private Map<Long, Object> indices;
    private String documentClass;
    private String newVersionMode;
    /**
     * Both new-version ids are Long wrappers, so an absent id is null rather than zero and callers
     * must null-check before unboxing.
     */
    private Long newVersionFileId;
    private Long newVersionDocumentId;
    private String documentName;
    private String documentDescription;
    /**
     * Boolean wrappers allow three states, and unboxing a null one in a plain if throws
     * NullPointerException, so readers must treat null explicitly.
     */
    private Boolean executeDocumentClassActions;
    private Boolean attachDocumentToProcess;
    private String processId;
    private String activityId;
    private String attachUsername;

    public String getBase64Input() {
        return this.base64Input;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it alter this object's
     * state.
     */
    public Map<Long, Object> getIndices() {
        return this.indices;
    }

    public String getDocumentClass() {
        return this.documentClass;
    }

    public String getNewVersionMode() {
        return this.newVersionMode;
    }

    public Long getNewVersionFileId() {
        return this.newVersionFileId;
    }

    public Long getNewVersionDocumentId() {
        return this.newVersionDocumentId;
    }

    public String getDocumentName() {
        return this.documentName;
    }

    public String getDocumentDescription() {
        return this.documentDescription;
    }

    public Boolean getExecuteDocumentClassActions() {
        return this.executeDocumentClassActions;
    }

    public Boolean getAttachDocumentToProcess() {
        return this.attachDocumentToProcess;
    }

    public String getProcessId() {
        return this.processId;
    }

    public String getActivityId() {
        return this.activityId;
    }

    public String getAttachUsername() {
        return this.attachUsername;
    }

    public void setBase64Input(final String base64Input) {
        this.base64Input = base64Input;
    }

    /**
     * Stores the caller's map reference as given; null is accepted.
     */
    public void setIndices(final Map<Long, Object> indices) {
        this.indices = indices;
    }

    public void setDocumentClass(final String documentClass) {
        this.documentClass = documentClass;
    }

    public void setNewVersionMode(final String newVersionMode) {
        this.newVersionMode = newVersionMode;
    }

    public void setNewVersionFileId(final Long newVersionFileId) {
        this.newVersionFileId = newVersionFileId;
    }

    public void setNewVersionDocumentId(final Long newVersionDocumentId) {
        this.newVersionDocumentId = newVersionDocumentId;
    }

    public void setDocumentName(final String documentName) {
        this.documentName = documentName;
    }

    public void setDocumentDescription(final String documentDescription) {
        this.documentDescription = documentDescription;
    }

    public void setExecuteDocumentClassActions(final Boolean executeDocumentClassActions) {
        this.executeDocumentClassActions = executeDocumentClassActions;
    }

    public void setAttachDocumentToProcess(final Boolean attachDocumentToProcess) {
        this.attachDocumentToProcess = attachDocumentToProcess;
    }

    public void setProcessId(final String processId) {
        this.processId = processId;
    }

    public void setActivityId(final String activityId) {
        this.activityId = activityId;
    }

    public void setAttachUsername(final String attachUsername) {
        this.attachUsername = attachUsername;
    }
}
