/*
 * Immutable Lombok @Value holder (final fields, getters, all-args constructor) grouping a
 * conversation, a message list, process, activity and user ids, an action configuration and a
 * live-preview flag.
 */
package com.valdador.plugin.plusai.chatai.service;

import com.valdador.plugin.plusai.chatai.domain.PlusAiChatConversation;
import com.valdador.plugin.plusai.chatai.domain.PlusAiChatMessage;
import com.valdador.plugin.plusai.chatai.dto.ChatAiActionConfigDto;

import java.util.List;

import lombok.Value;

@Value
public class ChatAiSendMessageContext {
    PlusAiChatConversation conversation;
    List<PlusAiChatMessage> persistedMessages;
    String trimmedProcessId;
    String trimmedActivityId;
    String trimmedUserLogin;
    ChatAiActionConfigDto actionConfig;
    boolean livePreview;
}
