/*
 * Three constants naming ways to run acceptances: one transaction, or several transactions run
 * serially or in parallel.
 */
package com.valdador.plugin.scheduldedtask.activity.common;

public enum AcceptanceExecutionMode {
    SINGLE_TRANSACTION,
    SERIAL_MULTI_TRANSACTION,
    PARALLEL_MULTI_TRANSACTION
}
