/*
 * Declares three fixed success criteria: ACCEPTANCE, NOTICE and RECEIPT.
 */
package com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks;

public enum SuccessCriteria {
    ACCEPTANCE,
    NOTICE,
    RECEIPT
}
