/*
 * Finds, creates and updates sent-message rows, looked up by process id and created from a Message
 * with config and system codes.
 */
package com.valdador.plugin.plusedoreczenia.db.service;

import com.valdador.plugin.plusedoreczenia.db.entity.SentMessageEntity;
import com.valdador.plugin.plusedoreczenia.dto.Message;

public interface SentMessageService {

  SentMessageEntity findByProcessId(String processId);

  void save(Message message, String processId, String pcmConfigId, String systemCode);

  void update(SentMessageEntity sentMessageEntity);
}
