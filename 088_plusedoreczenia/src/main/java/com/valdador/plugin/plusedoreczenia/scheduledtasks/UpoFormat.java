/*
 * Formats ImportUpoFromEdor accepts; its upoFormat text must match a constant name exactly.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks;

public enum UpoFormat {
    XML, PDF
}
