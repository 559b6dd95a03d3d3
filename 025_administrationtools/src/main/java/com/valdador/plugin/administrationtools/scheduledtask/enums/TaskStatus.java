/*
 * Enumerates three outcomes: success, cancellation and error.
 */
package com.valdador.plugin.administrationtools.scheduledtask.enums;

public enum TaskStatus {
    SUCCESS,
    CANCEL,
    ERROR;
}
