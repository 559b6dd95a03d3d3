/*
 * Declares storing a received consignment with the configuration it came through, and checking
 * which message ids are already stored.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.service;

import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentRes;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;

import java.util.List;
import java.util.Set;

public interface MessageService {

    void save(ConsignmentRes message, EdorConfig edorConfig);

    Set<String> findAlreadyProcessedMessages(List<String> messageIds);

}
