package com.valdador.plugin.plusedoreczeniaasseco.db.service;

import com.valdador.plugin.plusedoreczeniaasseco.EdorSystemType;

import java.sql.Timestamp;
import java.time.Instant;

/**
 * Declares recording an import log entry, and reading the latest processed-message time logged for
 * one address and system type.
 */
public interface MessagesImportLogService {

    void save(String systemType, Timestamp lastProcessedMessageTimestamp, String eDeliveryAddress, String summary);

    Instant getLastProcessedMessageDate(String eDeliveryAddress, EdorSystemType systemType);

}
