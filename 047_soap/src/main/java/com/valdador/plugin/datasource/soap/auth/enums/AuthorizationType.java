/*
 * Lists the five authorization schemes a configuration can name.
 */
package com.valdador.plugin.datasource.soap.auth.enums;

public enum AuthorizationType {
    API_KEY,
    BASIC_AUTH,
    BEARER_TOKEN,
    WSSE,
    OAUTH2;
}
