/*
 * Appends import log rows and reads back the newest last-processed timestamp for one e-Delivery
 * address, system type and system name. save stores systemType as a plain string, while the lookup
 * compares against the enum's toString. Rows are therefore found only if they were saved with that
 * same text.
 */
package com.valdador.plugin.plusedoreczenia.db.service;

import com.valdador.plugin.plusedoreczenia.controller.EdorSystemType;
import com.valdador.plugin.plusedoreczenia.db.dao.MessagesImportLogDao;
import com.valdador.plugin.plusedoreczenia.db.entity.MessagesImportLogEntity;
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
  public void save(String systemType, Timestamp lastProcessedMessageTimestamp, String eDeliveryAddress, String systemName, String summary) {
    MessagesImportLogEntity entity = MessagesImportLogEntity.builder()
        .systemType(systemType)
        .lastProcessedMessageTimestamp(lastProcessedMessageTimestamp)
        .eDeliveryAddress(eDeliveryAddress)
        .systemName(systemName)
        .summary(summary)
        .build();

    dao.save(entity);
  }

  @Override
  public Instant getLastProcessedMessageDate(String eDeliveryAddress, EdorSystemType systemType, String systemName) {
    // Only rows matching all three keys count, ordered by lastProcessedMessageTimestamp descending
    // so the newest comes first.
    HibernateCriteria<MessagesImportLogEntity> lastCallDateCriteria = HibernateCriteria.forClass(MessagesImportLogEntity.class)
        .add(Restrictions.eq("eDeliveryAddress", eDeliveryAddress))
        .add(Restrictions.eq("systemType", systemType.toString()))
        .add(Restrictions.eq("systemName", systemName))
        .addOrder(Order.desc("lastProcessedMessageTimestamp"));
    MessagesImportLogEntity found = dao.findOne(lastCallDateCriteria);
    // With no matching row the method returns null rather than an Instant, so callers must handle
    // that case.
    return found == null ? null : found.getLastProcessedMessageTimestamp().toInstant();
  }

}
