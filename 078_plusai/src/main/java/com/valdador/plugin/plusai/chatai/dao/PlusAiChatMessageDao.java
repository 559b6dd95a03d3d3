/*
 * Declares the message queries on top of the Long-keyed EditableDao: a conversation's messages in
 * sequence order, their count, and the conversation ids of a user's messages whose text contains a
 * term.
 */
package com.valdador.plugin.plusai.chatai.dao;

import com.valdador.plugin.plusai.chatai.domain.PlusAiChatMessage;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;
import java.util.Set;

public interface PlusAiChatMessageDao extends EditableDao<PlusAiChatMessage, Long> {

    List<PlusAiChatMessage> listByConversationIdOrderBySequence(Long conversationId);

    int countByConversationId(Long conversationId);

    Set<Long> findConversationIdsByUserCreatorAndContentContains(String userCreator, String searchTerm);
}
