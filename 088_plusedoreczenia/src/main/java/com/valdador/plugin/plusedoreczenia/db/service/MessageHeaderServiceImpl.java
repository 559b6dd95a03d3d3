/*
 * Saves message headers mapped by MessageHeaderMapper and finds which ids in a list already have a
 * stored header. Lookups use IN queries on messageId, split into chunks no larger than the
 * database's IN-clause parameter limit. Every method runs in a transaction because of the
 * class-level @Transactional.
 */
package com.valdador.plugin.plusedoreczenia.db.service;

import com.google.common.collect.Lists;
import com.talrarex.database.dbspecific.NativeDatabase;
import com.valdador.plugin.plusedoreczenia.db.dao.MessageHeaderDao;
import com.valdador.plugin.plusedoreczenia.db.entity.MessageHeaderEntity;
import com.valdador.plugin.plusedoreczenia.db.mapper.MessageHeaderMapper;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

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
public class MessageHeaderServiceImpl implements MessageHeaderService {

  @Autowired
  private MessageHeaderDao messageHeaderDao;

  @Override
  public void save(Message message, String processId, EdorConfig edorConfig) {
    MessageHeaderEntity messageHeaderEntity = MessageHeaderMapper.toEntity(message, processId, edorConfig);
    messageHeaderDao.save(messageHeaderEntity);
  }

  @Override
  public Set<String> findAlreadyDownloadedMessages(List<String> messageIds) {
    // An empty list returns at once, so no query with an empty IN clause is ever built.
    if (messageIds.isEmpty()) {
      return Collections.emptySet();
    }
    int maxNumberOfInClauseParameters = NativeDatabase.getImplementation().getMaxNumberOfInClauseParameters();
    // Only lists longer than the limit are split. Lists.partition cuts consecutive chunks of that
    // size, with a shorter last one, so with a limit of 1000 and 2500 ids it runs queries of 1000,
    // 1000 and 500 ids.
    if (messageIds.size() > maxNumberOfInClauseParameters) {
      List<List<String>> partitions = Lists.partition(messageIds, maxNumberOfInClauseParameters);
      // Results of all chunk queries are merged into one set, so the answer holds only the ids
      // that were found, each once.
      return partitions
          .stream()
          .map(partition -> {
            HibernateCriteria<MessageHeaderEntity> partitionCriteria = HibernateCriteria.forClass(MessageHeaderEntity.class);
            partitionCriteria.add(Restrictions.in("messageId", partition));
            return messageHeaderDao.findByCriteria(partitionCriteria);
          })
          .flatMap(Collection::stream)
          .map(MessageHeaderEntity::getMessageId)
          .collect(Collectors.toSet());
    }

    HibernateCriteria<MessageHeaderEntity> criteria = HibernateCriteria.forClass(MessageHeaderEntity.class);
    criteria.add(Restrictions.in("messageId", messageIds));
    return messageHeaderDao.findByCriteria(criteria)
        .stream()
        .map(MessageHeaderEntity::getMessageId)
        .collect(Collectors.toSet());
  }
}
