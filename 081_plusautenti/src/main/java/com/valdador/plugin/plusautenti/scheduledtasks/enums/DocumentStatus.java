/*
 * Three status values; the service compares against their names and returns PROCESSING or
 * COMPLETED.
 */
package com.valdador.plugin.plusautenti.scheduledtasks.enums;

public enum DocumentStatus {
    REJECTED,
    PROCESSING,
    COMPLETED
}
