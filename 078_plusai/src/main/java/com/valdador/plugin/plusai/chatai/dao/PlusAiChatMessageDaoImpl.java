/*
 * Runs the message queries through the conversation association. The list and the count filter on
 * an alias of the conversation's id, and the list sorts by sequenceNo ascending. The content
 * search uses HQL to fetch every conversation-id and content pair for the creator. It then matches
 * the term in Java, ignoring case, and collects the ids of conversations with at least one
 * matching message.
 */
package com.valdador.plugin.plusai.chatai.dao;

import com.valdador.plugin.plusai.chatai.domain.PlusAiChatMessage;
import com.valdador.pwfl.support.HibernateEditableDao;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class PlusAiChatMessageDaoImpl extends HibernateEditableDao<PlusAiChatMessage, Long>
    implements PlusAiChatMessageDao {

    @Override
    public List<PlusAiChatMessage> listByConversationIdOrderBySequence(Long conversationId) {
        // The alias joins to the conversation so the filter can use the conversation's id.
        HibernateCriteria<PlusAiChatMessage> criteria = HibernateCriteria.forClass(PlusAiChatMessage.class)
            .createAlias("conversation", "conversationAlias")
            .add(Restrictions.eq("conversationAlias.id", conversationId))
            .addOrder(Order.asc("sequenceNo"));
        return findByCriteria(criteria);
    }

    @Override
    public int countByConversationId(Long conversationId) {
        HibernateCriteria<PlusAiChatMessage> criteria = HibernateCriteria.forClass(PlusAiChatMessage.class)
            .createAlias("conversation", "conversationAlias")
            .add(Restrictions.eq("conversationAlias.id", conversationId));
        // The long count from countByCriteria is cast down to int here.
        return (int) countByCriteria(criteria);
    }

    @Override
    public Set<Long> findConversationIdsByUserCreatorAndContentContains(String userCreator, String searchTerm) {
        // The LinkedHashSet keeps ids in first-match order and stores a conversation once even
        // when several of its messages match.
        Set<Long> conversationIds = new LinkedHashSet<Long>();
        // A blank creator or a blank term returns the empty set without running a query.
        if (StringUtils.isBlank(userCreator) || StringUtils.isBlank(searchTerm)) {
            return conversationIds;
        }

        // Both the term and each content are lowercased, so "Invoice" matches content reading "the
        // invoice total".
        String lowerCaseSearchTerm = searchTerm.toLowerCase();
        // The HQL filters only by creator. All of that user's messages are loaded and the text
        // match happens in the loop below.
        List<Object[]> results = getSession()
            .createQuery("select message.conversation.id, message.content from PlusAiChatMessage message where "
                + "message.conversation.userCreator = :userCreator")
            .setParameter("userCreator", userCreator)
            .list();
        if (results == null) {
            return conversationIds;
        }

        for (Object[] row : results) {
            // Skips rows with a null conversation id or null content, and rows shorter than the
            // two selected columns.
            if (row == null || row.length < 2 || row[0] == null || row[1] == null) {
                continue;
            }
            String content = String.valueOf(row[1]);
            if (StringUtils.isNotBlank(content) && content.toLowerCase().contains(lowerCaseSearchTerm)) {
                conversationIds.add((Long) row[0]);
            }
        }
        return conversationIds;
    }
}
