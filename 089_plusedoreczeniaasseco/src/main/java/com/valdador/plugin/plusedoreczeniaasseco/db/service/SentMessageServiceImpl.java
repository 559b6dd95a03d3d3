/*
 * Keeps records of sent messages through SentMessageDao, inside Spring transactions from the
 * class-level annotation. The save method builds a record from the media model plus the given ids,
 * findByProcessId looks a record up later, and update passes an entity straight to the DAO.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.service;

import com.valdador.plugin.plusedoreczeniaasseco.db.dao.SentMessageDao;
import com.valdador.plugin.plusedoreczeniaasseco.db.entity.SentMessageEntity;
import com.valdador.plugin.plusedoreczeniaasseco.dto.MediaDataModel;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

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
        // Several records may share a process id, and ordering by createdAt descending makes
        // findOne return the most recently created one.
        criteria.addOrder(Order.desc("createdAt"));
        return sentMessageDao.findOne(criteria);
    }

    @Override
    public void save(MediaDataModel mediaDataModel, String textBody, String messageId, String processId, String pcmConfigId) {
        SentMessageEntity sentMessageEntity = SentMessageEntity.builder()
                .messageId(messageId)
                .senderEDeliveryAddress(mediaDataModel.getSender())
                .recipientEDeliveryAddress(mediaDataModel.getRecipients() != null ? String.join(",", mediaDataModel.getRecipients()) : null)
                .threadId(mediaDataModel.getThreadId())
                .subject(mediaDataModel.getSubject())
                .textBody(textBody)
                .pcmConfigId(pcmConfigId)
                .processId(processId)
                .consignmentMode(mediaDataModel.getMode())
                .build();
        sentMessageDao.save(sentMessageEntity);
    }

    @Override
    public void update(SentMessageEntity sentMessageEntity) {
        sentMessageDao.update(sentMessageEntity);
    }

}
