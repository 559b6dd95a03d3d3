package com.valdador.plugin.datasource.soap.auth.config;

import java.beans.ConstructorProperties;

import lombok.Getter;

/**
 * OAuth configuration
 */

@Getter
public class OAuthConfig {

    /**
     * Grant type
     */
    private final String grantType;
    /**
     * Access token URL
     */
    private final String accessTokenUrl;
    /**
     * Username. Required only for username password grant type
     */
    private final String username;
    /**
     * Password. Required only for username password grant type
     */
    private final String password;
    /**
     * Client id
     */
    private final String clientId;
    /**
     * Client secret
     */
    private final String clientSecret;
    /**
     * Scope
     */
    private final String scope;
    /**
     * Resource
     */
    private final String resource;
    /**
     * Client authentication (as basic or form)
     */
    private final String clientAuthentication;

    /**
     * Names map to constructor parameters by position. Reordering either this list or the
     * parameters without the other silently swaps values, such as clientId and clientSecret, which
     * share a type.
     */
    @ConstructorProperties({"grantType", "accessTokenUrl", "username", "password", "clientId", "clientSecret", "scope",
            "resource", "clientAuthentication"})
    public OAuthConfig(final String grantType, final String accessTokenUrl, final String username,
            final String password, final String clientId, final String clientSecret, final String scope,
            final String resource, final String clientAuthentication) {
        this.grantType = grantType;
        this.accessTokenUrl = accessTokenUrl;
        this.username = username;
        this.password = password;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.scope = scope;
        this.resource = resource;
        this.clientAuthentication = clientAuthentication;
    }
}
