/*
 * Reads and saves MessageEntity rows through MessageDao, mapping incoming Message objects with
 * MessageEntityMapper, and reports which message ids are already stored. The id check splits its
 * IN queries to fit the database's parameter limit, the same way MessageHeaderServiceImpl does for
 * headers. The class-level @Transactional wraps each method in a transaction.
 */
package com.valdador.plugin.plusedoreczenia.db.service;

import com.google.common.collect.Lists;
import com.talrarex.database.dbspecific.NativeDatabase;
import com.valdador.plugin.plusedoreczenia.db.dao.MessageDao;
import com.valdador.plugin.plusedoreczenia.db.entity.MessageEntity;
import com.valdador.plugin.plusedoreczenia.db.mapper.MessageEntityMapper;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MessageServiceImpl implements MessageService {

  public static final String DELIMITER = ",";

  @Autowired
  private MessageDao messageDao;

  @Override
  public List<MessageEntity> getAll() {
    return messageDao.getAll();
  }

  @Override
  public Optional<MessageEntity> findByMessageId(String messageId) {
    // A null result from getByField becomes an empty Optional, so callers never receive null.
    MessageEntity messageEntity = messageDao.getByField("messageId", messageId);
    return Optional.ofNullable(messageEntity);
  }

  @Override
  public void save(EdorConfig edorConfig, Message message) {
    // Mapping needs a non-null edorConfig, whose config id is stored on the row as pcmConfigId.
    MessageEntity messageEntity = MessageEntityMapper.toEntity(message, edorConfig);
    messageDao.save(messageEntity);
  }

  @Override
  public void save(MessageEntity messageEntity) {
    messageDao.save(messageEntity);
  }

  @Override
  public Set<String> findAlreadyProcessedMessages(List<String> messageIds) {
    // Empty input short-circuits to an empty set without touching the database.
    if (messageIds.isEmpty()) {
      return Collections.emptySet();
    }
    int maxNumberOfInClauseParameters = NativeDatabase.getImplementation().getMaxNumberOfInClauseParameters();
    // Lists at or below the limit take the single query further down. Longer ones, such as 1001
    // ids against a limit of 1000, run two queries of 1000 and 1 ids, and the matched ids are
    // merged into one set.
    if (messageIds.size() > maxNumberOfInClauseParameters) {
      List<List<String>> partitions = Lists.partition(messageIds, maxNumberOfInClauseParameters);
      return partitions
          .stream()
          .map(partition -> {
            HibernateCriteria<MessageEntity> partitionCriteria = HibernateCriteria.forClass(MessageEntity.class);
            partitionCriteria.add(Restrictions.in("messageId", partition));
            return messageDao.findByCriteria(partitionCriteria);
          })
          .flatMap(Collection::stream)
          .map(MessageEntity::getMessageId)
          .collect(Collectors.toSet());
    }

    HibernateCriteria<MessageEntity> criteria = HibernateCriteria.forClass(MessageEntity.class);
    criteria.add(Restrictions.in("messageId", messageIds));
    return messageDao.findByCriteria(criteria)
        .stream()
        .map(MessageEntity::getMessageId)
        .collect(Collectors.toSet());
  }

}
