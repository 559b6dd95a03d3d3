/*
 * Response listing conversation summaries for a process, along with the current user's login and
 * name and the id of the active conversation.
 */
package com.valdador.plugin.plusai.chatai.dto;

import java.util.ArrayList;
import java.util.List;

public class ChatAiConversationListResponse {

    private String processId;
    /**
     * As a boxed Long this may be null, which lets the response say that no conversation is
     * active. A primitive would always carry a number.
     */
    private Long activeConversationId;
    private String currentUserLogin;
    private String currentUserName;
    /**
     * Initialized empty, and the getter returns the live list, so builders can append summaries
     * directly.
     */
    private List<ChatAiConversationSummaryDto> conversations = new ArrayList<>();

    public String getProcessId() {
        return processId;
    }

    public Long getActiveConversationId() {
        return activeConversationId;
    }

    public String getCurrentUserLogin() {
        return currentUserLogin;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public List<ChatAiConversationSummaryDto> getConversations() {
        return conversations;
    }

    public void setProcessId( String processId ) {
        this.processId = processId;
    }

    public void setActiveConversationId( Long activeConversationId ) {
        this.activeConversationId = activeConversationId;
    }

    public void setCurrentUserLogin( String currentUserLogin ) {
        this.currentUserLogin = currentUserLogin;
    }

    public void setCurrentUserName( String currentUserName ) {
        this.currentUserName = currentUserName;
    }

    public void setConversations( List<ChatAiConversationSummaryDto> conversations ) {
        this.conversations = conversations;
    }
}
