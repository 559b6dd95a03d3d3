/*
 * Value types that filter strings are parsed into before querying.
 */
package com.valdador.plugin.webshop.product.filters;

public enum FilterDataType {
    INTEGER,
    LONG,
    FLOAT,
    STRING,
    BOOLEAN,
    DOUBLE
}
