/*
 * Outcome a task run ends with: success, cancelled, error or timeout.
 */
package com.valdador.plugin.tools.scheduledtask.type;

public enum TaskStatus {
    SUCCESS,
    CANCEL,
    ERROR,
    TIMEOUT
}
