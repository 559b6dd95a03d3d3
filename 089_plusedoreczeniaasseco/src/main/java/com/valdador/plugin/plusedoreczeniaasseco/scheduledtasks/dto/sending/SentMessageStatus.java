/*
 * Three states a sent message can be in: pending, completed or error.
 */
package com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto.sending;

public enum SentMessageStatus {
    PENDING, COMPLETED, ERROR
}
