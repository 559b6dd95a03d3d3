/*
 * A persistent conversation record that JPA maps to the plus_ai_chat_conversation table through
 * field annotations, so the fields themselves are the columns. The class has no lifecycle
 * callbacks and no validation, so each non-null column must be filled through its setter before
 * the entity is flushed. Otherwise the insert fails at the database with a not-null violation.
 */
package com.valdador.plugin.plusai.chatai.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "plus_ai_chat_conversation")
public class PlusAiChatConversation {

    /**
     * With the IDENTITY strategy the database assigns the key on insert. Before that the field is
     * null, so callers cannot rely on getId() for a new instance until it has been persisted and
     * flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The three identifier columns are each mandatory and capped at 128 characters. No length
     * check happens here, so a longer value fails only when the database enforces the column size.
     */
    @Column(name = "activity_id", nullable = false, length = 128)
    private String activityId;

    @Column(name = "user_creator", nullable = false, length = 128)
    private String userCreator;

    @Column(name = "process_id", nullable = false, length = 128)
    private String processId;

    /**
     * Stored as one string of up to 4000 characters and never parsed in this class. Any splitting
     * or joining of the contained ids is left to whoever reads or writes it.
     */
    @Column(name = "sent_attachment_file_ids", length = 4000)
    private String sentAttachmentFileIds;

    @Column(name = "title_preview", length = 120)
    private String titlePreview;

    @Column(name = "last_proxy_response_id", length = 256)
    private String lastProxyResponseId;

    /**
     * As a primitive this can never be null, and a fresh instance starts as false.
     */
    @Column(name = "shared", nullable = false)
    private boolean shared;

    /**
     * Neither timestamp is set automatically. The setter keeps the passed Date reference, and the
     * getter hands out that same mutable object, so changing it outside the entity changes the
     * stored value.
     */
    @Column(name = "created_at", nullable = false)
    private Date createdAt;

    @Column(name = "updated_at", nullable = false)
    private Date updatedAt;

    public Long getId() {
        return id;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getUserCreator() {
        return userCreator;
    }

    public String getProcessId() {
        return processId;
    }

    public String getSentAttachmentFileIds() {
        return sentAttachmentFileIds;
    }

    public String getTitlePreview() {
        return titlePreview;
    }

    public String getLastProxyResponseId() {
        return lastProxyResponseId;
    }

    public boolean isShared() {
        return shared;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setId( final Long id ) {
        this.id = id;
    }

    public void setActivityId( final String activityId ) {
        this.activityId = activityId;
    }

    public void setUserCreator( final String userCreator ) {
        this.userCreator = userCreator;
    }

    public void setProcessId( final String processId ) {
        this.processId = processId;
    }

    public void setSentAttachmentFileIds( final String sentAttachmentFileIds ) {
        this.sentAttachmentFileIds = sentAttachmentFileIds;
    }

    public void setTitlePreview( final String titlePreview ) {
        this.titlePreview = titlePreview;
    }

    public void setLastProxyResponseId( final String lastProxyResponseId ) {
        this.lastProxyResponseId = lastProxyResponseId;
    }

    public void setShared( final boolean shared ) {
        this.shared = shared;
    }

    public void setCreatedAt( final Date createdAt ) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt( final Date updatedAt ) {
        this.updatedAt = updatedAt;
    }
}
