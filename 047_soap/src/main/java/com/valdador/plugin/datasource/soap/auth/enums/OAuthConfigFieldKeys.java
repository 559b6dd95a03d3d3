/*
 * Holds two kinds of strings, each read through toString. First come the oauth2_-prefixed keys
 * under which OAuth settings are stored. After them come unprefixed names such as grant_type,
 * client_id and access_token, plus the header name Authorization.
 */
package com.valdador.plugin.datasource.soap.auth.enums;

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
    /**
     * From here on values carry no oauth2_ prefix, so SCOPE gives "scope" while SCOPE_FIELD_KEY
     * gives "oauth2_scope".
     */
    GRANT_TYPE("grant_type"),
    SCOPE("scope"),
    RESOURCE("resource"),
    CLIENT_CREDENTIALS("client_credentials"),
    PASSWORD_CREDENTIALS("password_credentials"),
    SEND_AS_BASIC("send_as_basic"),
    CLIENT_ID("client_id"),
    CLIENT_SECRET("client_secret"),
    USERNAME("username"),
    PASSWORD("password"),
    ACCESS_TOKEN("access_token"),
    /**
     * This is the only capitalized value, and toString returns it exactly as written.
     */
    AUTHORIZATION_HEADER_NAME("Authorization");

    final String value;

    OAuthConfigFieldKeys(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
