/*
 * Keys of the API key settings; toString returns each key's text, so ADD_TO_FIELD_KEY prints as
 * api_key_add_to.
 */
package com.valdador.plugin.datasource.rest.component.auth.enums;

public enum ApiKeyConfigFieldKeys {
    KEY_FIELD_KEY("api_key_key"),
    VALUE_FIELD_KEY("api_key_value"),
    ADD_TO_FIELD_KEY("api_key_add_to");

    final String value;

    ApiKeyConfigFieldKeys(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
