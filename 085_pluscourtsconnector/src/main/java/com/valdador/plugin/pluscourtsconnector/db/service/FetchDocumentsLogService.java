/*
 * Declares how the last call time for a user name and host pair is recorded and read.
 */
package com.valdador.plugin.pluscourtsconnector.db.service;

import java.time.Instant;
import java.util.Optional;

public interface FetchDocumentsLogService {

    void insert(Long lastCallDate, String username, String host);

    Optional<Instant> getLastCallDate(String username, String host);
}
