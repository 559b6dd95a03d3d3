/*
 * Value kinds that choose how each fixed-width field is formatted and padded.
 */
package com.valdador.plugin.prndatasources.prnfiles.datasources.params;

public enum Type {
    STRING,
    LONG,
    DOUBLE,
    DATE,
    DATETIME
}
