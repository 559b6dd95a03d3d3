/*
 * ImportUpo's upoFormat parameter must exactly match one of these two names.
 */
package com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks;

public enum UpoFormat {
    XML,
    PDF
}
