/*
 * Declares exactly two constants, DOCUMENTS and DELIVERIES, with no behaviour.
 */
package com.valdador.plugin.pluscourtsconnector.enums;

public enum FetchSource {
    DOCUMENTS,
    DELIVERIES
}
