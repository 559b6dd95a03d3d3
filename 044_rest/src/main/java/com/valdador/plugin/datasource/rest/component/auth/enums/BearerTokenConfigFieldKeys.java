/*
 * Maps bearer token settings to their field key strings; toString returns the key, so
 * SOURCE_FIELD_KEY prints as bearer_token_token_source.
 */
package com.valdador.plugin.datasource.rest.component.auth.enums;

public enum BearerTokenConfigFieldKeys {
    VALUE_FIELD_KEY("bearer_token_value"),
    SOURCE_FIELD_KEY("bearer_token_token_source"),
    DATASOURCE_ID("bearer_token_datasource_id"),
    DATASOURCE_PARAMETERS("bearer_token_datasource_parameters");

    final String value;

    BearerTokenConfigFieldKeys(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
