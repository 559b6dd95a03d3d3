/*
 * Response returned when a conversation is created. It holds the new conversation's key, activity,
 * process, title preview, update time and its message list.
 */
package com.valdador.plugin.plusai.chatai.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatAiCreateConversationResponse {

    private Long conversationId;
    private String activityId;
    private String processId;
    private String titlePreview;
    private Date updatedAt;
    /**
     * The list starts empty, so a newly created conversation with no messages serializes as an
     * empty array. The setter stores the given reference, null included.
     */
    private List<ChatAiMessageDto> messages = new ArrayList<>();

    public Long getConversationId() {
        return conversationId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getProcessId() {
        return processId;
    }

    public String getTitlePreview() {
        return titlePreview;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public List<ChatAiMessageDto> getMessages() {
        return messages;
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

    public void setTitlePreview( String titlePreview ) {
        this.titlePreview = titlePreview;
    }

    public void setUpdatedAt( Date updatedAt ) {
        this.updatedAt = updatedAt;
    }

    public void setMessages( List<ChatAiMessageDto> messages ) {
        this.messages = messages;
    }
}
