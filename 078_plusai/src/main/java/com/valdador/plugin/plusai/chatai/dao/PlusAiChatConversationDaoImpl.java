/*
 * Implements the conversation queries with HibernateCriteria built from equality restrictions,
 * sorted by updatedAt descending where a list is returned. The queries run through the inherited
 * findByCriteria and countByCriteria. The shared list for a process ignores the creator. The
 * private list requires both the creator and shared false, so the two lists never hold the same
 * row.
 */
package com.valdador.plugin.plusai.chatai.dao;

import com.valdador.plugin.plusai.chatai.domain.PlusAiChatConversation;
import com.valdador.pwfl.support.HibernateEditableDao;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PlusAiChatConversationDaoImpl extends HibernateEditableDao<PlusAiChatConversation, Long>
    implements PlusAiChatConversationDao {

    @Override
    public List<PlusAiChatConversation> listByProcessIdAndSharedTrueOrderByUpdatedAtDesc(String processId) {
        // Matches on processId and shared true only, so every user sees the same shared list for a
        // process.
        HibernateCriteria<PlusAiChatConversation> criteria = HibernateCriteria.forClass(PlusAiChatConversation.class)
            .add(Restrictions.eq("processId", processId))
            .add(Restrictions.eq("shared", Boolean.TRUE))
            .addOrder(Order.desc("updatedAt"));
        return findByCriteria(criteria);
    }

    @Override
    public List<PlusAiChatConversation> listByProcessIdAndUserCreatorAndSharedFalseOrderByUpdatedAtDesc(
        String processId, String userCreator) {
        // The extra shared false restriction keeps a creator's own shared conversations out of
        // this list.
        HibernateCriteria<PlusAiChatConversation> criteria = HibernateCriteria.forClass(PlusAiChatConversation.class)
            .add(Restrictions.eq("processId", processId))
            .add(Restrictions.eq("userCreator", userCreator))
            .add(Restrictions.eq("shared", Boolean.FALSE))
            .addOrder(Order.desc("updatedAt"));
        return findByCriteria(criteria);
    }

    @Override
    public List<PlusAiChatConversation> listByUserCreatorOrderByUpdatedAtDesc(String userCreator) {
        // Delegates with offset 0 and limit Integer.MAX_VALUE, so this returns every matching row
        // in the same order as the paged variant.
        return listByUserCreatorOrderByUpdatedAtDesc(userCreator, 0, Integer.MAX_VALUE);
    }

    @Override
    public List<PlusAiChatConversation> listByUserCreatorOrderByUpdatedAtDesc(String userCreator, int firstResult,
        int maxResults) {
        HibernateCriteria<PlusAiChatConversation> criteria = HibernateCriteria.forClass(PlusAiChatConversation.class)
            .add(Restrictions.eq("userCreator", userCreator))
            .addOrder(Order.desc("updatedAt"));
        // Offset and limit are applied to rows already ordered newest first, so consecutive
        // windows follow that order.
        return findByCriteria(criteria, firstResult, maxResults);
    }

    @Override
    public long countByUserCreator(String userCreator) {
        // Uses the same creator restriction as the paged list but no ordering, so the count is the
        // total that list can page through.
        HibernateCriteria<PlusAiChatConversation> criteria = HibernateCriteria.forClass(PlusAiChatConversation.class)
            .add(Restrictions.eq("userCreator", userCreator));
        return countByCriteria(criteria);
    }

    @Override
    public PlusAiChatConversation findByIdAndProcessId(Long conversationId, String processId) {
        // The processId restriction makes an id that belongs to another process yield null instead
        // of that row.
        HibernateCriteria<PlusAiChatConversation> criteria = HibernateCriteria.forClass(PlusAiChatConversation.class)
            .add(Restrictions.eq("id", conversationId))
            .add(Restrictions.eq("processId", processId));
        List<PlusAiChatConversation> conversations = findByCriteria(criteria);
        // A null or empty result is reported as null. Otherwise the first row is returned.
        if (conversations == null || conversations.isEmpty()) {
            return null;
        }
        return conversations.get(0);
    }
}
