/*
 * The three outcomes a single UPO processing attempt can end with.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.upo;

public enum UpoStatus {
    SUCCESS,
    PENDING,
    ERROR
}
