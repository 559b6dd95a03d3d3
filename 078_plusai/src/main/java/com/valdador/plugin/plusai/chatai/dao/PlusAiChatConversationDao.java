/*
 * Declares the conversation lookups the chat code uses, beyond the generic Long-keyed EditableDao.
 * These are shared or per-user private lists for a process, a process-scoped fetch by id, and
 * newest-first lists of a user's conversations with optional paging and a count.
 */
package com.valdador.plugin.plusai.chatai.dao;

import com.valdador.plugin.plusai.chatai.domain.PlusAiChatConversation;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface PlusAiChatConversationDao extends EditableDao<PlusAiChatConversation, Long> {

    List<PlusAiChatConversation> listByProcessIdAndSharedTrueOrderByUpdatedAtDesc(String processId);

    List<PlusAiChatConversation> listByProcessIdAndUserCreatorAndSharedFalseOrderByUpdatedAtDesc(String processId,
        String userCreator);

    /**
     * The implementation returns null when no conversation has this id within the given process.
     */
    PlusAiChatConversation findByIdAndProcessId(Long id, String processId);

    List<PlusAiChatConversation> listByUserCreatorOrderByUpdatedAtDesc(String userCreator);

    List<PlusAiChatConversation> listByUserCreatorOrderByUpdatedAtDesc(String userCreator, int firstResult,
        int maxResults);

    long countByUserCreator(String userCreator);
}
