/*
 * Copies a document view entity from the database layer into a standalone mutable bean holding its
 * name, description, task definition id, user id, document class id, sort direction flag, amount
 * and regex. fromEntity is the factory that fills it, and the plain getters and setters let other
 * code read or adjust the copied values without touching the entity.
 */
package com.valdador.plugin.multitenancy.synchronization.workflow.process;

import com.talrarex.database.documentViews.DocumentViewsTable;

public class ProcessDocumentViewSnapshot {
    private String documentViewName;
    private String documentViewDesc;
    private String taskDefId;
    private String userId;
    private Long docClassId;
    /**
     * Primitive, so it defaults to false and can never hold null, while docClassId and amount are
     * wrappers that stay null whenever nothing sets them.
     */
    private boolean descending;
    private Integer amount;
    private String regex;

    /**
     * Builds a fresh snapshot on each call and sets all eight fields from the entity's matching
     * getters in one pass, with no checks or conversion, so null strings and null wrapper values
     * carry over as null.
     */
    public static ProcessDocumentViewSnapshot fromEntity(DocumentViewsTable documentView) {
        ProcessDocumentViewSnapshot snapshot = new ProcessDocumentViewSnapshot();
        snapshot.setDocumentViewName(documentView.getDocument_view_name());
        snapshot.setDocumentViewDesc(documentView.getDocument_view_desc());
        snapshot.setTaskDefId(documentView.getTask_def_id());
        snapshot.setUserId(documentView.getUser_id());
        snapshot.setDocClassId(documentView.getDoc_class_id());
        snapshot.setDescending(documentView.getIs_descending());
        snapshot.setAmount(documentView.getAmount());
        snapshot.setRegex(documentView.getRegex());
        return snapshot;
    }

    public String getDocumentViewName() {
        return documentViewName;
    }

    public void setDocumentViewName(String documentViewName) {
        this.documentViewName = documentViewName;
    }

    public String getDocumentViewDesc() {
        return documentViewDesc;
    }

    public void setDocumentViewDesc(String documentViewDesc) {
        this.documentViewDesc = documentViewDesc;
    }

    public String getTaskDefId() {
        return taskDefId;
    }

    public void setTaskDefId(String taskDefId) {
        this.taskDefId = taskDefId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getDocClassId() {
        return docClassId;
    }

    public void setDocClassId(Long docClassId) {
        this.docClassId = docClassId;
    }

    public boolean isDescending() {
        return descending;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }
}
