/*
 * Three outcomes of updating a message's receipt date: success, still pending, or error.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.dto;

public enum MessageReceiptDateUpdateResult {
    SUCCESS,
    PENDING,
    ERROR;
}
