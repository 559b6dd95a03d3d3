package com.valdador.plugin.plusai.chatai.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * New title of a conversation; unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatAiRenameConversationRequest {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle( String title ) {
        this.title = title;
    }
}
