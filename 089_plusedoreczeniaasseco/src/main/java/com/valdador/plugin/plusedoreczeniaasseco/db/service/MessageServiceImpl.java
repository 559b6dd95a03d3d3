/*
 * Persists received consignments as MessageEntity rows through MessageDao and reports which of a
 * list of message ids already have a row. Each public method runs in a Spring transaction because
 * of the class-level annotation. The lookup splits large id lists so that no single IN clause
 * exceeds the database's parameter limit, then merges the ids it finds into one set.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.service;

import com.google.common.collect.Lists;
import com.talrarex.database.dbspecific.NativeDatabase;
import com.valdador.plugin.plusedoreczeniaasseco.db.dao.MessageDao;
import com.valdador.plugin.plusedoreczeniaasseco.db.entity.MessageEntity;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentRes;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MessageServiceImpl implements MessageService {

    @Autowired
    private MessageDao messageDao;

    @Override
    public void save(ConsignmentRes message, EdorConfig edorConfig) {
        // Each of the four time fields is turned into a SQL Timestamp through its toInstant value,
        // and a null time stays null instead of failing. The config id ties the row to the
        // configuration it was fetched through.
        MessageEntity messageEntity = MessageEntity.builder()
                .senderEDeliveryAddress(message.getSenderAddress())
                .recipientEDeliveryAddress(message.getRecipientAddress())
                .subject(message.getSubject())
                .messageId(message.getMessageId())
                .threadId(message.getThreadId())
                .shippingService(message.getShippingService())
                .consignmentMode(message.getMode())
                .createTime(message.getCreateTime() != null ? Timestamp.from(message.getCreateTime().toInstant()) : null)
                .postTime(message.getPostTime() != null ? Timestamp.from(message.getPostTime().toInstant()) : null)
                .receiptTime(message.getReceiptTime() != null ? Timestamp.from(message.getReceiptTime().toInstant()) : null)
                .expirationTime(message.getExpirationTime() != null ? Timestamp.from(message.getExpirationTime().toInstant()) : null)
                .configId(edorConfig.getConfigId())
                .build();
        messageDao.save(messageEntity);
    }

    @Override
    public Set<String> findAlreadyProcessedMessages(List<String> messageIds) {
        // An empty list returns at once, so no query with an empty IN clause is ever built.
        if (messageIds.isEmpty()) {
            return Collections.emptySet();
        }
        final int maxNumberOfInClauseParameters = NativeDatabase.getImplementation().getMaxNumberOfInClauseParameters();
        // For example, with a limit of 1000 and 2500 ids, Lists.partition yields chunks of 1000,
        // 1000 and 500, and each chunk is queried separately. The results are flattened into one
        // set, so an id matched by more than one chunk appears only once.
        if (messageIds.size() > maxNumberOfInClauseParameters) {
            List<List<String>> partitions = Lists.partition(messageIds, maxNumberOfInClauseParameters);
            return partitions.stream()
                    .map(partition -> {
                        HibernateCriteria<MessageEntity> criteria2 = HibernateCriteria.forClass(MessageEntity.class);
                        criteria2.add(Restrictions.in("messageId", partition));
                        return messageDao.findByCriteria(criteria2);
                    })
                    .flatMap(Collection::stream)
                    .map(MessageEntity::getMessageId)
                    .collect(Collectors.toSet());
        }
        // A list at or below the limit goes into a single query. The result holds only the ids
        // that matched, which is the subset of the input already stored.
        HibernateCriteria<MessageEntity> criteria = HibernateCriteria.forClass(MessageEntity.class);
        criteria.add(Restrictions.in("messageId", messageIds));
        return messageDao.findByCriteria(criteria).stream()
                .map(MessageEntity::getMessageId)
                .collect(Collectors.toSet());
    }
}
