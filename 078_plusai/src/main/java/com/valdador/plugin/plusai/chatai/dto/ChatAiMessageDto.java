package com.valdador.plugin.plusai.chatai.dto;

import java.util.Date;

/**
 * One message of a conversation as shown in the chat: who wrote it, its text and its place in the
 * conversation. authorLogin and authorName are empty for assistant messages.
 */
public class ChatAiMessageDto {

    private String role;
    private String content;
    private int sequenceNo;
    private String authorLogin;
    private String authorName;
    private Date createdAt;

    public String getRole() {
        return role;
    }

    public String getContent() {
        return content;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public String getAuthorLogin() {
        return authorLogin;
    }

    public String getAuthorName() {
        return authorName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setRole( String role ) {
        this.role = role;
    }

    public void setContent( String content ) {
        this.content = content;
    }

    public void setSequenceNo( int sequenceNo ) {
        this.sequenceNo = sequenceNo;
    }

    public void setAuthorLogin( String authorLogin ) {
        this.authorLogin = authorLogin;
    }

    public void setAuthorName( String authorName ) {
        this.authorName = authorName;
    }

    public void setCreatedAt( Date createdAt ) {
        this.createdAt = createdAt;
    }
}
