/*
 * Response carrying one conversation's key, activity, process and shared flag together with its
 * messages.
 */
package com.valdador.plugin.plusai.chatai.dto;

import java.util.ArrayList;
import java.util.List;

public class ChatAiConversationDetailResponse {

    private Long conversationId;
    private String activityId;
    private String processId;
    private boolean shared;
    /**
     * Starts empty, so serialization gives an empty array for a conversation with no messages
     * unless a caller sets the list to null.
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

    public boolean isShared() {
        return shared;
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

    public void setShared( boolean shared ) {
        this.shared = shared;
    }

    public void setMessages( List<ChatAiMessageDto> messages ) {
        this.messages = messages;
    }
}
