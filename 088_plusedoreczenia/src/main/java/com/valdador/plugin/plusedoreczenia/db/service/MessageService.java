/*
 * Reads and stores message rows: all rows, one row by message id, a row mapped from a Message
 * under a config or a prebuilt entity, and which given ids are already stored.
 */
package com.valdador.plugin.plusedoreczenia.db.service;

import com.valdador.plugin.plusedoreczenia.db.entity.MessageEntity;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;

import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface MessageService {

  List<MessageEntity> getAll();

  Optional<MessageEntity> findByMessageId(String messageId);

  void save(EdorConfig edorConfig, Message message);

  void save(MessageEntity messageEntity);

  Set<String> findAlreadyProcessedMessages(List<String> messageIds);
}
