/*
 * Holds a flat summary of an archived conversation: its key, the activity and process it belongs
 * to with their display names, the title preview and the last update time. It has no Jackson
 * annotations, so JSON output follows the default bean naming of its getters.
 */
package com.valdador.plugin.plusai.chatai.dto;

import java.util.Date;

public class ChatAiArchiveConversationSummaryDto {

    private Long   conversationId;
    private String activityId;
    private String processId;
    private String processName;
    private String activityName;
    private String titlePreview;
    /**
     * The Date is kept as the caller's reference and not copied, so mutating it afterwards changes
     * this DTO as well.
     */
    private Date   updatedAt;

    public Long getConversationId() {
        return conversationId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getTitlePreview() {
        return titlePreview;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setConversationId( Long conversationId ) {
        this.conversationId = conversationId;
    }

    public void setActivityId( String activityId ) {
        this.activityId = activityId;
    }

    public void setProcessId( String processId ) {
        this.processId = processId;
    }

    public void setProcessName( String processName ) {
        this.processName = processName;
    }

    public void setActivityName( String activityName ) {
        this.activityName = activityName;
    }

    public void setTitlePreview( String titlePreview ) {
        this.titlePreview = titlePreview;
    }

    public void setUpdatedAt( Date updatedAt ) {
        this.updatedAt = updatedAt;
    }
}
