package com.valdador.plugin.plusedoreczeniaasseco.db.service;

import com.valdador.plugin.plusedoreczeniaasseco.db.entity.SentMessageEntity;
import com.valdador.plugin.plusedoreczeniaasseco.dto.MediaDataModel;

/**
 * Declares storing an outgoing message with its process and configuration ids, finding the newest
 * one for a process, and updating a stored one.
 */
public interface SentMessageService {

    SentMessageEntity findByProcessId(String processId);

    void save(MediaDataModel mediaDataModel, String textBody, String messageId, String processId, String pcmConfigId);

    void update(SentMessageEntity sentMessageEntity);

}
