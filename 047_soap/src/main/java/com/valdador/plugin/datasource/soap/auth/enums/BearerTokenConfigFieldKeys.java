/*
 * The single key under which a bearer token is stored; toString returns "bearer_token_value".
 */
package com.valdador.plugin.datasource.soap.auth.enums;

public enum BearerTokenConfigFieldKeys {

    VALUE_FIELD_KEY("bearer_token_value");

    final String value;

    BearerTokenConfigFieldKeys(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
