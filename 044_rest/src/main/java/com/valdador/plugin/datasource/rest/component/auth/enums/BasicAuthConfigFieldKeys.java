/*
 * Keys of the basic authorization settings; toString yields the text, so USERNAME_FIELD_KEY prints
 * basic_auth_username.
 */
package com.valdador.plugin.datasource.rest.component.auth.enums;

public enum BasicAuthConfigFieldKeys {
    USERNAME_FIELD_KEY("basic_auth_username"),
    PASSWORD_FIELD_KEY("basic_auth_password");

    final String value;

    BasicAuthConfigFieldKeys(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
