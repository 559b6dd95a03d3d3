/*
 * Types ImportUpoFromEdor accepts; its upoType text must match a constant name exactly.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks;

public enum UpoType {
    SUBMISSION, DELIVERY
}
