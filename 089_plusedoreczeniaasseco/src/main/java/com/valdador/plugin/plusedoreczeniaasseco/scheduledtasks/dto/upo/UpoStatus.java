/*
 * Three outcomes of a UPO check: success, pending or error.
 */
package com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto.upo;

public enum UpoStatus {
    SUCCESS, PENDING, ERROR
}
