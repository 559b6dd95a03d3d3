/*
 * Contract for recording a fetch call and reading back the latest recorded call time for one user,
 * host and source.
 */
package com.valdador.plugin.pluscourtsconnector.db.service;

import com.valdador.plugin.pluscourtsconnector.enums.FetchSource;

import java.time.Instant;
import java.util.Optional;

public interface FetchLogService {

    void insert(Long lacpLastDate, String username, String hostname, FetchSource fetchSource);

    Optional<Instant> getLastCallDate(String username, String hostname, FetchSource fetchSource);
}
