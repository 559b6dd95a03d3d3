/*
 * ImportUpo's upoType parameter must exactly match one of these two names.
 */
package com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks;

public enum UpoType {
    SUBMISSION,
    DELIVERY
}
