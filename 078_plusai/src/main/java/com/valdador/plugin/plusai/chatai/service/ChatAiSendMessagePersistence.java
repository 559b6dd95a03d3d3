/*
 * Prepares and closes one chat send-message turn. loadSendMessageContext trims the inputs and
 * resolves the conversation, either as a new in-memory row for a negative id or as a stored row
 * that passes the read check. finalizeSendMessageResponse then takes that context and the
 * tool-loop result. When the loop pauses for client tools, at most the proxy response id is
 * written. When it completes and live preview is off, the conversation and a user/assistant
 * message pair are saved. The response lists the prior messages plus the new pair, so the context
 * must be built first and passed to finalize.
 */
package com.valdador.plugin.plusai.chatai.service;

import com.valdador.plugin.plusai.chatai.dao.PlusAiChatConversationDao;
import com.valdador.plugin.plusai.chatai.dao.PlusAiChatMessageDao;
import com.valdador.plugin.plusai.chatai.domain.PlusAiChatConversation;
import com.valdador.plugin.plusai.chatai.domain.PlusAiChatMessage;
import com.valdador.plugin.plusai.chatai.dto.ChatAiActionConfigDto;
import com.valdador.plugin.plusai.chatai.dto.ChatAiMessageDto;
import com.valdador.plugin.plusai.chatai.dto.ChatAiSendMessageResponse;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionToolLoopResult;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionToolLoopStatus;
import com.valdador.plugin.plusai.prompt.dto.ToolLoopContinuationStateDto;
import com.valdador.plugin.plusai.prompt.service.ChatCompletionContentExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Persists send-message outcomes and builds {@link ChatAiSendMessageResponse}.
 */
@Service
public class ChatAiSendMessagePersistence {

    /**
     * Title previews longer than this are cut to this many characters and given a trailing
     * ellipsis.
     */
    private static final int TITLE_PREVIEW_MAX_LENGTH = 40;

    @Autowired
    private PlusAiChatConversationDao conversationDao;
    @Autowired
    private PlusAiChatMessageDao messageDao;
    @Autowired
    private ChatAiAttachmentResolver attachmentResolver;
    @Autowired
    private ChatAiUserDisplayResolver userDisplayResolver;

    /**
     * Loads or resolves the conversation (persisted access check, or ephemeral shadow row when {@code conversationId < 0}),
     * updates activity id and shared flag.
     */
    @Transactional(readOnly = true)
    public ChatAiSendMessageContext loadSendMessageContext(Long conversationId, String processId, String activityId,
            String userLogin, ChatAiActionConfigDto actionConfig, boolean livePreview) {
        // All three string inputs must be non-null, since a null throws NullPointerException here;
        // the trimmed values are what the context carries into finalize.
        String trimmedProcessId = processId.trim();
        String trimmedActivityId = activityId.trim();
        String trimmedUserLogin = userLogin.trim();
        PlusAiChatConversation conversation = loadConversation(conversationId, trimmedProcessId, trimmedUserLogin, trimmedActivityId);
        // In live preview a stored row keeps its recorded activity id; otherwise it follows the
        // activity the message came from.
        if (!livePreview) {
            conversation.setActivityId(trimmedActivityId);
        }
        // Live preview starts from an empty history, so nothing stored is returned and the new
        // pair is numbered 1 and 2.
        List<PlusAiChatMessage> persistedMessages = livePreview ? Collections.<PlusAiChatMessage>emptyList()
                : messageDao.listByConversationIdOrderBySequence(conversation.getId());
        // Only an unsaved (negative id) conversation takes the shared flag from the action config;
        // a stored row keeps its own flag.
        if (!livePreview && isEphemeralConversationId(conversation.getId())) {
            conversation.setShared(actionConfig.isSharedChat());
        }
        return new ChatAiSendMessageContext(conversation, persistedMessages, trimmedProcessId, trimmedActivityId,
                trimmedUserLogin, actionConfig, livePreview);
    }

    /**
     * Persists the final assistant turn (completed or paused) and builds {@link ChatAiSendMessageResponse}.
     */
    @Transactional
    public ChatAiSendMessageResponse finalizeSendMessageResponse(ChatCompletionToolLoopResult loopResult,
                                                                  ChatAiSendMessageContext messageContext, String userMessage,
                                                                  List<Integer> newFileIds) {
        // The row to write is resolved again rather than reused, so for a stored id the access
        // check runs again inside this write transaction.
        PlusAiChatConversation conversation = resolveConversationForPersistence(messageContext);
        // A null file-id list becomes empty so that merging and copying into the response both
        // work.
        return buildSendMessageResponse(loopResult, conversation, messageContext.getPersistedMessages(), userMessage,
                newFileIds != null ? newFileIds : Collections.<Integer>emptyList(),
                messageContext.isLivePreview(), messageContext.getTrimmedUserLogin());
    }

    /**
     * For a negative id this builds a new instance from the context values plus the attachment
     * list, proxy id, title and creation time held on the context row. For a stored id it re-reads
     * the row through requireConversation and carries over the activity id and any non-blank proxy
     * id.
     */
    private PlusAiChatConversation resolveConversationForPersistence(ChatAiSendMessageContext messageContext) {
        PlusAiChatConversation source = messageContext.getConversation();
        if (isEphemeralConversationId(source.getId())) {
            PlusAiChatConversation ephemeral = new PlusAiChatConversation();
            ephemeral.setId(source.getId());
            ephemeral.setProcessId(messageContext.getTrimmedProcessId());
            ephemeral.setActivityId(messageContext.getTrimmedActivityId());
            ephemeral.setUserCreator(messageContext.getTrimmedUserLogin());
            ephemeral.setShared(messageContext.getActionConfig().isSharedChat());
            // A blank or null attachment list becomes "[]", the same empty value loadConversation
            // starts with.
            ephemeral.setSentAttachmentFileIds(StringUtils.defaultIfBlank(source.getSentAttachmentFileIds(), "[]"));
            ephemeral.setLastProxyResponseId(source.getLastProxyResponseId());
            ephemeral.setTitlePreview(source.getTitlePreview());
            ephemeral.setCreatedAt(source.getCreatedAt());
            return ephemeral;
        }
        PlusAiChatConversation conversation = requireConversation(source.getId(), messageContext.getTrimmedProcessId(),
                messageContext.getTrimmedUserLogin());
        if (!messageContext.isLivePreview()) {
            conversation.setActivityId(messageContext.getTrimmedActivityId());
        }
        // Only a non-blank id overwrites, so a context without one does not clear the stored
        // value.
        if (StringUtils.isNotBlank(source.getLastProxyResponseId())) {
            conversation.setLastProxyResponseId(source.getLastProxyResponseId());
        }
        return conversation;
    }

    /**
     * Completed / paused tool-loop result shaping, optional {@link #persistConversationAndMessages}, and {@link ChatAiSendMessageResponse}.
     */
    private ChatAiSendMessageResponse buildSendMessageResponse(ChatCompletionToolLoopResult loopResult,
                                                                PlusAiChatConversation conversation,
                                                                List<PlusAiChatMessage> persistedMessages,
                                                                String userMessage,
                                                                List<Integer> newFileIds,
                                                                boolean livePreview,
                                                                String authorLogin) {
        // A paused loop has no assistant answer yet, so no messages are saved and an unsaved
        // conversation stays unsaved. Only a stored, non-preview row records the loop's proxy id.
        if (loopResult.getStatus() == ChatCompletionToolLoopStatus.AWAITING_CLIENT_TOOLS) {
            if (!livePreview && !isEphemeralConversationId(conversation.getId())) {
                persistProxyResponseIdForClientToolsPause(conversation, loopResult.getToolLoopState());
            }
            return getChatAiSendMessageResponse(loopResult, conversation);
        }

        // The assistant text is extracted before anything is written, so the persistence below
        // runs only after this returns.
        String assistantMessage = ChatCompletionContentExtractor
                .extractRequiredAssistantContent(loopResult.getCompletionResponse());
        // A blank response id becomes null; the conversation then keeps its previous proxy id and
        // the response carries null.
        String completionResponseId = loopResult.getCompletionResponse() != null
                ? StringUtils.trimToNull(loopResult.getCompletionResponse().getId()) : null;
        if (!livePreview) {
            if (completionResponseId != null) {
                conversation.setLastProxyResponseId(completionResponseId);
            }
            // Sequence numbers continue from the loaded history; for example, 4 stored messages
            // give user 5 and assistant 6.
            persistConversationAndMessages(conversation, persistedMessages.size(), userMessage, assistantMessage,
                    newFileIds, loopResult.getAccumulatedPromptTokens(), loopResult.getAccumulatedCompletionTokens(),
                    loopResult.getAccumulatedTotalTokens(), authorLogin);
        }

        ChatAiSendMessageResponse response = new ChatAiSendMessageResponse();
        response.setStatus("COMPLETED");
        response.setAssistantMessage(assistantMessage);
        response.setLastProxyResponseId(completionResponseId);
        response.setNewAttachmentsSent(new ArrayList<Integer>(newFileIds));
        // The returned list is built in memory from the loaded history plus the new pair, both in
        // preview and in normal mode.
        response.setMessages(buildResponseMessages(persistedMessages, userMessage, assistantMessage, authorLogin));
        response.setConversationId(conversation.getId());
        return response;
    }

    /**
     * A paused response has no assistant text or message list; its proxy id comes from the loop
     * state and stays unset when the state is null.
     */
    @NotNull
    private static ChatAiSendMessageResponse getChatAiSendMessageResponse(ChatCompletionToolLoopResult loopResult,
                                                                          PlusAiChatConversation conversation) {
        ChatAiSendMessageResponse response;
        response = new ChatAiSendMessageResponse();
        response.setStatus("AWAITING_CLIENT_TOOLS");
        response.setPendingClientToolCalls(loopResult.getPendingClientToolCalls());
        response.setToolLoopState(loopResult.getToolLoopState());
        if (loopResult.getToolLoopState() != null) {
            response.setLastProxyResponseId(loopResult.getToolLoopState().getLastProxyResponseId());
        }
        response.setConversationId(conversation.getId());
        return response;
    }

    /**
     * Writes only when the state carries a non-blank proxy id; otherwise the row is left
     * untouched.
     */
    private void persistProxyResponseIdForClientToolsPause(PlusAiChatConversation conversation,
                                                           ToolLoopContinuationStateDto toolLoopState) {
        if (toolLoopState == null || StringUtils.isBlank(toolLoopState.getLastProxyResponseId())) {
            return;
        }
        conversation.setLastProxyResponseId(toolLoopState.getLastProxyResponseId());
        conversationDao.update(conversation);
    }

    /**
     * The order is: update the conversation fields, save the conversation if it is new, update it,
     * then save the two messages that reference it. The user entry gets count+1 and the login; the
     * assistant entry gets count+2 and no author.
     */
    private void persistConversationAndMessages(PlusAiChatConversation conversation, int persistedMessagesCount,
                                                  String userMessage, String assistantMessage, List<Integer> newFileIds,
                                                  int promptTokens, int completionTokens, int totalTokens,
                                                  String authorLogin) {
        Date now = new Date();
        // A null list is replaced with "[]" before merging so mergeSentFileIds always gets a list
        // value.
        if (conversation.getSentAttachmentFileIds() == null) {
            conversation.setSentAttachmentFileIds("[]");
        }
        conversation.setSentAttachmentFileIds(
                attachmentResolver.mergeSentFileIds(conversation.getSentAttachmentFileIds(), newFileIds));
        conversation.setUpdatedAt(now);
        // The title is set only once, from the first non-blank user message, and is never
        // overwritten afterwards.
        if (StringUtils.isBlank(conversation.getTitlePreview()) && StringUtils.isNotBlank(userMessage)) {
            conversation.setTitlePreview(buildTitlePreview(userMessage));
        }
        // A new conversation is saved here, before the update and before any message references
        // it.
        ensureConversationPersisted(conversation);
        conversationDao.update(conversation);

        PlusAiChatMessage userEntry = new PlusAiChatMessage();
        userEntry.setConversation(conversation);
        userEntry.setRole("user");
        userEntry.setContent(userMessage);
        userEntry.setSequenceNo(persistedMessagesCount + 1);
        userEntry.setAuthorLogin(authorLogin);
        userEntry.setCreatedAt(now);
        messageDao.save(userEntry);

        PlusAiChatMessage assistantEntry = new PlusAiChatMessage();
        assistantEntry.setConversation(conversation);
        assistantEntry.setRole("assistant");
        assistantEntry.setContent(assistantMessage);
        assistantEntry.setSequenceNo(persistedMessagesCount + 2);
        assistantEntry.setAuthorLogin(null);
        assistantEntry.setCreatedAt(now);
        // Token counts are stored only when at least one is positive; all-zero counts leave the
        // fields unset.
        if (promptTokens > 0 || completionTokens > 0 || totalTokens > 0) {
            assistantEntry.setPromptTokens(promptTokens);
            assistantEntry.setCompletionTokens(completionTokens);
            assistantEntry.setTotalTokens(totalTokens);
        }
        messageDao.save(assistantEntry);
    }

    /**
     * Both new entries share one fresh timestamp, and the assistant entry has no author login or
     * name.
     */
    private List<ChatAiMessageDto> buildResponseMessages(List<PlusAiChatMessage> persistedMessages, String userMessage,
                                                           String assistantMessage, String authorLogin) {
        // This cache serves only the new user entry; toMessageDtos keeps its own, so one login can
        // be looked up twice per call.
        Map<String, String> displayNameCache = new HashMap<String, String>();
        Date now = new Date();
        List<ChatAiMessageDto> allMessages = toMessageDtos(persistedMessages);
        ChatAiMessageDto userDto = new ChatAiMessageDto();
        userDto.setRole("user");
        userDto.setContent(userMessage);
        userDto.setSequenceNo(persistedMessages.size() + 1);
        userDto.setAuthorLogin(authorLogin);
        userDto.setAuthorName(userDisplayResolver.resolveDisplayName(authorLogin, displayNameCache));
        userDto.setCreatedAt(now);
        allMessages.add(userDto);
        ChatAiMessageDto assistantDto = new ChatAiMessageDto();
        assistantDto.setRole("assistant");
        assistantDto.setContent(assistantMessage);
        assistantDto.setSequenceNo(persistedMessages.size() + 2);
        assistantDto.setCreatedAt(now);
        allMessages.add(assistantDto);
        return allMessages;
    }

    private List<ChatAiMessageDto> toMessageDtos(List<PlusAiChatMessage> persistedMessages) {
        Map<String, String> displayNameCache = new HashMap<String, String>();
        List<ChatAiMessageDto> dtoList = new ArrayList<ChatAiMessageDto>();
        for (PlusAiChatMessage persistedMessage : persistedMessages) {
            ChatAiMessageDto messageDto = new ChatAiMessageDto();
            messageDto.setRole(persistedMessage.getRole());
            messageDto.setContent(persistedMessage.getContent());
            messageDto.setSequenceNo(persistedMessage.getSequenceNo());
            messageDto.setAuthorLogin(persistedMessage.getAuthorLogin());
            messageDto.setAuthorName(userDisplayResolver.resolveDisplayName(persistedMessage.getAuthorLogin(), displayNameCache));
            messageDto.setCreatedAt(persistedMessage.getCreatedAt());
            dtoList.add(messageDto);
        }
        return dtoList;
    }

    /**
     * A null id throws IllegalArgumentException. A missing row and a denied read throw the same
     * SecurityException message, so callers cannot tell the two apart.
     */
    private PlusAiChatConversation requireConversation(Long conversationId, String processId, String userLogin) {
        if (conversationId == null) {
            throw new IllegalArgumentException("conversationId is required.");
        }
        PlusAiChatConversation conversation = conversationDao.findByIdAndProcessId(conversationId, processId.trim());
        if (conversation == null) {
            throw new SecurityException("Conversation not found or access denied.");
        }
        if (!ChatAiConversationAccessPolicy.isReadAllowed(
                conversation.isShared(), conversation.getUserCreator(), userLogin.trim())) {
            throw new SecurityException("Conversation not found or access denied.");
        }
        return conversation;
    }

    /**
     * A negative id skips the lookup and yields a new row with attachment list "[]" and no title
     * or timestamps. Zero, positive and null ids go to requireConversation.
     */
    private PlusAiChatConversation loadConversation(Long conversationId, String processId, String userLogin, String activityId) {
        if (isEphemeralConversationId(conversationId)) {
            PlusAiChatConversation conversation = new PlusAiChatConversation();
            conversation.setId(conversationId);
            conversation.setProcessId(processId.trim());
            conversation.setActivityId(activityId.trim());
            conversation.setUserCreator(userLogin.trim());
            conversation.setSentAttachmentFileIds("[]");
            return conversation;
        }
        return requireConversation(conversationId, processId, userLogin);
    }

    /**
     * This is a no-op for stored ids. For new ones it keeps an existing createdAt, refreshes
     * updatedAt and fills a missing attachment list before saving.
     */
    private void ensureConversationPersisted(PlusAiChatConversation conversation) {
        if (!isEphemeralConversationId(conversation.getId())) {
            return;
        }
        Date now = new Date();
        if (conversation.getCreatedAt() == null) {
            conversation.setCreatedAt(now);
        }
        conversation.setUpdatedAt(now);
        if (conversation.getSentAttachmentFileIds() == null) {
            conversation.setSentAttachmentFileIds("[]");
        }
        conversationDao.save(conversation);
    }

    /**
     * Null and zero count as stored ids; for example, -7 is ephemeral but 0 is not.
     */
    private static boolean isEphemeralConversationId(Long conversationId) {
        return conversationId != null && conversationId < 0L;
    }

    /**
     * Input is trimmed first; a 50-character message yields its first 40 characters plus an
     * ellipsis, while one of exactly 40 is returned whole.
     */
    private static String buildTitlePreview(String userMessage) {
        String trimmedMessage = StringUtils.trimToEmpty(userMessage);
        if (trimmedMessage.length() <= TITLE_PREVIEW_MAX_LENGTH) {
            return trimmedMessage;
        }
        return trimmedMessage.substring(0, TITLE_PREVIEW_MAX_LENGTH) + "\u2026";
    }
}
