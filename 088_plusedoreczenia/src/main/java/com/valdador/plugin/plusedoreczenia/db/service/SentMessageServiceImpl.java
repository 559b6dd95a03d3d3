/*
 * Records outgoing messages and finds them again by process id, on top of the sent-message DAO.
 * save flattens a message and its metadata into one entity, tolerating missing metadata, sender or
 * recipients. findByProcessId builds a criteria query that the DAO resolves to a single entity.
 * update passes an entity straight to the DAO.
 */
package com.valdador.plugin.plusedoreczenia.db.service;

import com.valdador.plugin.plusedoreczenia.db.dao.SentMessageDao;
import com.valdador.plugin.plusedoreczenia.db.entity.SentMessageEntity;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.dto.MessageAddressData;
import com.valdador.plugin.plusedoreczenia.dto.MessageMetadata;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SentMessageServiceImpl implements SentMessageService {

    @Autowired
    private SentMessageDao sentMessageDao;

    @Override
    public SentMessageEntity findByProcessId(String processId) {
        HibernateCriteria<SentMessageEntity> criteria = HibernateCriteria.forClass(SentMessageEntity.class);
        criteria.add(Restrictions.eq("processId", processId));
        // Sorting by createdAt descending puts the newest record first when one process has sent
        // several messages.
        criteria.addOrder(Order.desc("createdAt"));
        return sentMessageDao.findOne(criteria);
    }

    @Override
    public void save(Message message, String messageTaskId, String processId, String pcmConfigId) {
        MessageMetadata messageMetadata = message.getMessageMetadata();
        // Without metadata, the sender, recipients, thread id and shipping service all stay null
        // rather than failing.
        MessageAddressData from = messageMetadata != null ? messageMetadata.getFrom() : null;
        List<MessageAddressData> to = messageMetadata != null ? messageMetadata.getTo() : null;
        String recipientEDeliveryAddress = null;
        // Only the first recipient is stored. With recipients [A, B], A's address is kept; a null
        // or empty list leaves it null.
        if(to != null && !to.isEmpty()) {
            recipientEDeliveryAddress = to.get(0).getEDeliveryAddress();
        }

        SentMessageEntity messageEntity = SentMessageEntity.builder()
                .senderEDeliveryAddress(from != null ? from.getEDeliveryAddress() : null)
                .recipientEDeliveryAddress(recipientEDeliveryAddress)
                .threadId(messageMetadata != null ? messageMetadata.getThreadId() : null)
                .textBody(message.getTextBody())
                .pcmConfigId(pcmConfigId)
                .messageTaskId(messageTaskId)
                .processId(processId)
                .build();
        // The shipping service is set through a setter after build instead of on the builder, with
        // the same null rule.
        messageEntity.setShippingService(messageMetadata != null ? messageMetadata.getShippingService() : null);

        sentMessageDao.save(messageEntity);
    }

    @Override
    public void update(SentMessageEntity sentMessageEntity) {
        sentMessageDao.update(sentMessageEntity);
    }
}
