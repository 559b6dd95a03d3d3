/*
 * Immutable deletion outcome holding deleted and failed counts, with Lombok-generated getters.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.internal;

import java.beans.ConstructorProperties;

import lombok.Getter;

@Getter
public class DeletionResult {

    private final int deletedCount;
    private final int failedCount;

    /**
     * Maps constructor arguments to property names for bean-aware tools.
     */
    @ConstructorProperties({"deletedCount", "failedCount"})
    public DeletionResult(int deletedCount, int failedCount) {
        this.deletedCount = deletedCount;
        this.failedCount = failedCount;
    }
}
