/*
 * Writes one deleted-message row per id, all sharing the given deletion time and config id, inside
 * one transaction.
 */
package com.valdador.plugin.plusedoreczenia.db.service;

import com.valdador.plugin.plusedoreczenia.db.dao.DeletedMessageDao;
import com.valdador.plugin.plusedoreczenia.db.entity.DeletedMessageEntity;

import java.sql.Timestamp;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DeletedMessageServiceImpl implements DeletedMessageService {

  @Autowired
  private DeletedMessageDao deletedMessageDao;

  @Override
  @Transactional
  public void save(Collection<String> messageIds, Timestamp deletedAt, String pcmConfigId) {
    for (String messageId : messageIds) {
      DeletedMessageEntity entity = DeletedMessageEntity.builder()
          .messageId(messageId)
          .deletedAt(deletedAt)
          .pcmConfigId(pcmConfigId)
          .build();

      deletedMessageDao.save(entity);
    }
  }
}
