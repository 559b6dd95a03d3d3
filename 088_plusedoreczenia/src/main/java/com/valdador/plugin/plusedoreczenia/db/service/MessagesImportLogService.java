/*
 * Appends import log rows and looks up the newest processed-message time for one e-Delivery
 * address, system type and system name.
 */
package com.valdador.plugin.plusedoreczenia.db.service;

import com.valdador.plugin.plusedoreczenia.controller.EdorSystemType;

import java.sql.Timestamp;
import java.time.Instant;

public interface MessagesImportLogService {

  void save(String systemType, Timestamp lastProcessedMessageTimestamp, String eDeliveryAddress, String systemName, String summary);

  Instant getLastProcessedMessageDate(String eDeliveryAddress, EdorSystemType systemType, String systemName);

}
