/*
 * A mutable result object for one chat send call. It holds a status string, the assistant text,
 * the message list, the attachment file ids sent this turn, any pending client tool calls with
 * their tool-loop state, a proxy response id and the conversation id. A new instance reads as
 * COMPLETED with three empty lists, and toolLoopState, assistantMessage, lastProxyResponseId and
 * conversationId start as null. Each setter stores the reference it is given without copying, so
 * passing null replaces an empty default with null.
 */
package com.valdador.plugin.plusai.chatai.dto;

import com.valdador.plugin.plusai.prompt.dto.PendingClientToolCallDto;
import com.valdador.plugin.plusai.prompt.dto.ToolLoopContinuationStateDto;

import java.util.ArrayList;
import java.util.List;

public class ChatAiSendMessageResponse {

    /**
     * The two status values the class defines; status is a plain String, so setStatus accepts any
     * other text as well.
     */
    public static final String STATUS_COMPLETED = "COMPLETED";
    public static final String STATUS_AWAITING_CLIENT_TOOLS = "AWAITING_CLIENT_TOOLS";

    private String status = STATUS_COMPLETED;
    private String assistantMessage;
    /**
     * Integer file ids, in the same form as the ids ChatAiAttachmentResolver returns.
     */
    private List<Integer> newAttachmentsSent = new ArrayList<>();
    private List<ChatAiMessageDto> messages = new ArrayList<>();
    private List<PendingClientToolCallDto> pendingClientToolCalls = new ArrayList<>();
    /**
     * Stays null unless a caller sets it, unlike the list fields, which start empty.
     */
    private ToolLoopContinuationStateDto toolLoopState;
    private String lastProxyResponseId;
    private Long conversationId;

    public String getStatus() {
        return status;
    }

    public String getAssistantMessage() {
        return assistantMessage;
    }

    public List<Integer> getNewAttachmentsSent() {
        return newAttachmentsSent;
    }

    public List<ChatAiMessageDto> getMessages() {
        return messages;
    }

    public List<PendingClientToolCallDto> getPendingClientToolCalls() {
        return pendingClientToolCalls;
    }

    public ToolLoopContinuationStateDto getToolLoopState() {
        return toolLoopState;
    }

    public String getLastProxyResponseId() {
        return lastProxyResponseId;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setAssistantMessage(final String assistantMessage) {
        this.assistantMessage = assistantMessage;
    }

    public void setNewAttachmentsSent(final List<Integer> newAttachmentsSent) {
        this.newAttachmentsSent = newAttachmentsSent;
    }

    public void setMessages(final List<ChatAiMessageDto> messages) {
        this.messages = messages;
    }

    public void setPendingClientToolCalls(final List<PendingClientToolCallDto> pendingClientToolCalls) {
        this.pendingClientToolCalls = pendingClientToolCalls;
    }

    public void setToolLoopState(final ToolLoopContinuationStateDto toolLoopState) {
        this.toolLoopState = toolLoopState;
    }

    public void setLastProxyResponseId(final String lastProxyResponseId) {
        this.lastProxyResponseId = lastProxyResponseId;
    }

    public void setConversationId(final Long conversationId) {
        this.conversationId = conversationId;
    }
}
