/*
 * Keys of the OAuth 2 settings, one for each OAuthConfiguration column; toString returns the key
 * text instead of the constant name.
 */
package com.valdador.plugin.datasource.rest.component.auth.enums;

public enum OAuthConfigFieldKeys {
    GRANT_TYPE_FIELD_KEY("oauth2_grant_type"),
    ACCESS_TOKEN_URL_FIELD_KEY("oauth2_access_token_url"),
    USERNAME_FIELD_KEY("oauth2_username"),
    PASSWORD_FIELD_KEY("oauth2_password"),
    CLIENT_ID_FIELD_KEY("oauth2_client_id"),
    CLIENT_SECRET_FIELD_KEY("oauth2_client_secret"),
    SCOPE_FIELD_KEY("oauth2_scope"),
    RESOURCE_FIELD_KEY("oauth2_resource"),
    CLIENT_AUTHENTICATION_FIELD_KEY("oauth2_client_authentication"),
    ADD_TO_FIELD_KEY("oauth2_add_to"),
    TOKEN_FIELD_KEY("oauth2_token");

    /**
     * The field is package-private, so classes in this package can read it directly. For example,
     * TOKEN_FIELD_KEY holds oauth2_token.
     */
    final String value;

    OAuthConfigFieldKeys(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
