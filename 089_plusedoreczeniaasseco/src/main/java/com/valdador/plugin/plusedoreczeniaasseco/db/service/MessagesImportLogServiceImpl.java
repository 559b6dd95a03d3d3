/*
 * Writes import log rows through MessagesImportLogDao and reads back the newest row for an address
 * and system type, giving the most recent last-processed timestamp recorded. Both methods run
 * inside Spring transactions from the class-level annotation.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.service;

import com.valdador.plugin.plusedoreczeniaasseco.EdorSystemType;
import com.valdador.plugin.plusedoreczeniaasseco.db.dao.MessagesImportLogDao;
import com.valdador.plugin.plusedoreczeniaasseco.db.entity.MessagesImportLogEntity;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.sql.Timestamp;
import java.time.Instant;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MessagesImportLogServiceImpl implements MessagesImportLogService {

    @Autowired
    private MessagesImportLogDao dao;

    @Override
    public void save(String systemType, Timestamp lastProcessedMessageTimestamp, String eDeliveryAddress, String summary) {
        MessagesImportLogEntity entity = MessagesImportLogEntity.builder()
                .systemType(systemType)
                .lastProcessedMessageTimestamp(lastProcessedMessageTimestamp)
                .eDeliveryAddress(eDeliveryAddress)
                .summary(summary)
                .build();
        dao.save(entity);
    }

    @Override
    public Instant getLastProcessedMessageDate(String eDeliveryAddress, EdorSystemType systemType) {
        // Rows are filtered by address and by the enum's toString form, because save stores
        // systemType as a plain String. Sorting the timestamp in descending order puts the latest
        // row first for findOne.
        HibernateCriteria<MessagesImportLogEntity> lastCallDateCriteria = HibernateCriteria.forClass(MessagesImportLogEntity.class)
                .add(Restrictions.eq("eDeliveryAddress", eDeliveryAddress))
                .add(Restrictions.eq("systemType", systemType.toString()))
                .addOrder(Order.desc("lastProcessedMessageTimestamp"));
        MessagesImportLogEntity found = dao.findOne(lastCallDateCriteria);
        // When no row matches, the method returns null rather than an Instant, so callers must
        // handle an address that has no log yet.
        return (found == null) ? null : found.getLastProcessedMessageTimestamp().toInstant();
    }

}
