/*
 * Target conversion types for output columns; a blank type resolves to STRING.
 */
package com.valdador.plugin.datasource.csv.common;

public enum Types {
    STRING, BOOLEAN, INTEGER, FLOAT, DATE, DATETIME;
}
