/*
 * Lists the two token source options, DATASOURCE and VALUE.
 */
package com.valdador.plugin.datasource.rest.component.auth.enums;

public enum TokenSource {
    DATASOURCE,
    VALUE
}
