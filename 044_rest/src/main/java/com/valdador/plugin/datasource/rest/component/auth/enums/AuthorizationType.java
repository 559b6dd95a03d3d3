/*
 * Lists the six authorization kinds that resolveConfiguration dispatches on.
 */
package com.valdador.plugin.datasource.rest.component.auth.enums;

public enum AuthorizationType {
    API_KEY,
    BASIC_AUTH,
    BEARER_TOKEN,
    COOKIE,
    OAUTH2,
    NTLM
}
