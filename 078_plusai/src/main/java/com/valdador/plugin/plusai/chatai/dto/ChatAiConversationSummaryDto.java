/*
 * One conversation entry in a list: key, title preview, last update time, message count and shared
 * flag.
 */
package com.valdador.plugin.plusai.chatai.dto;

import java.util.Date;

public class ChatAiConversationSummaryDto {

    private Long conversationId;
    private String titlePreview;
    private Date updatedAt;
    /**
     * Primitive fields default to 0 and false, so a summary that is never filled in reports zero
     * messages and not shared rather than null.
     */
    private int messageCount;
    private boolean shared;

    public Long getConversationId() {
        return conversationId;
    }

    public String getTitlePreview() {
        return titlePreview;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public boolean isShared() {
        return shared;
    }

    public void setConversationId( Long conversationId ) {
        this.conversationId = conversationId;
    }

    public void setTitlePreview( String titlePreview ) {
        this.titlePreview = titlePreview;
    }

    public void setUpdatedAt( Date updatedAt ) {
        this.updatedAt = updatedAt;
    }

    public void setMessageCount( int messageCount ) {
        this.messageCount = messageCount;
    }

    public void setShared( boolean shared ) {
        this.shared = shared;
    }
}
