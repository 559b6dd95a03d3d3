/*
 * Marks an input column as part of the row key or as ordinary.
 */
package com.valdador.plugin.datasource.csv.common;

public enum CsvInputType {
    PRIMARY_KEY, COMMON
}
