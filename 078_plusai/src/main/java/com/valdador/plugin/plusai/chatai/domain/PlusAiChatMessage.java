/*
 * Maps one chat message to a row of plus_ai_chat_message, linked many-to-one to its conversation.
 * The class holds only state, with plain getters and setters and no checks. Callers must therefore
 * fill the not-null columns (conversation, role, sequence number, creation time) before saving.
 * The id stays null on a new object until the database assigns it at insert.
 */
package com.valdador.plugin.plusai.chatai.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;

/**
 * JPA entity for one message of a chat conversation, stored as a row of plus_ai_chat_message.
 * Messages of a conversation are numbered by sequenceNo from 1.
 */
@Entity
@Table(name = "plus_ai_chat_message")
public class PlusAiChatMessage {

    /**
     * With IDENTITY the database assigns the key, so Hibernate must run the insert at persist time
     * to learn it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Lazy and required: the conversation loads only when accessed, which needs an open
     * persistence context, and its foreign key column cannot be null.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "conversation_id", nullable = false)
    private PlusAiChatConversation conversation;

    /**
     * "user" or "assistant".
     */
    @Column(name = "role", nullable = false, length = 32)
    private String role;

    /**
     * Stored as a large object, so the text is not bounded by a column length. It may be null.
     */
    @Lob
    @Column(name = "content")
    private String content;

    /**
     * A primitive int, so an unset value is saved as 0 rather than null. Since numbering starts at
     * 1, 0 means the number was never set.
     */
    @Column(name = "sequence_no", nullable = false)
    private int sequenceNo;

    /**
     * The login of the user who wrote the message; null for assistant messages.
     */
    @Column(name = "author_login", length = 128)
    private String authorLogin;

    /**
     * The not-null constraint means callers must set the time before saving.
     */
    @Column(name = "created_at", nullable = false)
    private Date createdAt;

    /**
     * Token counts of the model call that produced an assistant message; null when not reported.
     */
    @Column(name = "prompt_tokens")
    private Integer promptTokens;

    /**
     * Same rule as promptTokens: null when the model call did not report it.
     */
    @Column(name = "completion_tokens")
    private Integer completionTokens;

    /**
     * Stored as reported rather than computed from the two counts above, so it need not equal
     * their sum.
     */
    @Column(name = "total_tokens")
    private Integer totalTokens;

    public Long getId() {
        return id;
    }

    public PlusAiChatConversation getConversation() {
        return conversation;
    }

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

    public Date getCreatedAt() {
        return createdAt;
    }

    public Integer getPromptTokens() {
        return promptTokens;
    }

    public Integer getCompletionTokens() {
        return completionTokens;
    }

    public Integer getTotalTokens() {
        return totalTokens;
    }

    public void setId( final Long id ) {
        this.id = id;
    }

    public void setConversation( final PlusAiChatConversation conversation ) {
        this.conversation = conversation;
    }

    public void setRole( final String role ) {
        this.role = role;
    }

    public void setContent( final String content ) {
        this.content = content;
    }

    public void setSequenceNo( final int sequenceNo ) {
        this.sequenceNo = sequenceNo;
    }

    public void setAuthorLogin( final String authorLogin ) {
        this.authorLogin = authorLogin;
    }

    public void setCreatedAt( final Date createdAt ) {
        this.createdAt = createdAt;
    }

    public void setPromptTokens( final Integer promptTokens ) {
        this.promptTokens = promptTokens;
    }

    public void setCompletionTokens( final Integer completionTokens ) {
        this.completionTokens = completionTokens;
    }

    public void setTotalTokens( final Integer totalTokens ) {
        this.totalTokens = totalTokens;
    }
}
