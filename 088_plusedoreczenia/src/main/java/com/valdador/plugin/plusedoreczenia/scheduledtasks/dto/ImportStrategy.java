/*
 * Defines three import modes, DEFAULT, FORCE_SAVE and IGNORE, which RequestDetails carries.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.dto;

public enum ImportStrategy {
    DEFAULT,

    FORCE_SAVE,

    IGNORE
}
