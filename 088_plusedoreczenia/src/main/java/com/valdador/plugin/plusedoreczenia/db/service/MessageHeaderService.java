/*
 * Stores a header row for a downloaded message under a process and config, and reports which given
 * message ids already have one.
 */
package com.valdador.plugin.plusedoreczenia.db.service;

import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;

import java.util.List;
import java.util.Set;

public interface MessageHeaderService {

  void save(Message message, String processId, EdorConfig edorConfig);

  Set<String> findAlreadyDownloadedMessages(List<String> messageIds);

}
