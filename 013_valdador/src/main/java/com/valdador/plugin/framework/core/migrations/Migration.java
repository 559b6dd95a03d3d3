package com.valdador.plugin.framework.core.migrations;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.Instant;
import java.util.Map;

/**
 * Migration is process of data modification.
 */
public interface Migration {

    /**
     * Unique migration id
     *
     * @return migration id
     */
    String id();

    /**
     * Run migration and return outcome of its execution
     */
    Map<String, String> run();

    /**
     * Null fields are left out of the JSON, so a successful run stores no error and a failed run
     * stores no result.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    record MigrationStatus(Instant startedTime,
                           Instant finishedTime,
                           String error,
                           Map<String, String> result) {
    }

}
