/*
 * Pairs a client tool call id with the text content produced for that call.
 */
package com.valdador.plugin.plusai.chatai.dto;

public class ChatAiClientToolResultDto {

    private String toolCallId;
    private String content;

    public String getToolCallId() {
        return toolCallId;
    }

    public String getContent() {
        return content;
    }

    public void setToolCallId( String toolCallId ) {
        this.toolCallId = toolCallId;
    }

    public void setContent( String content ) {
        this.content = content;
    }
}
