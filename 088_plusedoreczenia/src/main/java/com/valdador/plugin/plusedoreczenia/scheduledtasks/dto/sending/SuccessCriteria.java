/*
 * Three criteria a sent message can be judged against: acceptance, notice, or receipt.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.sending;

public enum SuccessCriteria {
    ACCEPTANCE,
    NOTICE,
    RECEIPT,
}
