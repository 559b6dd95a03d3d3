/*
 * Carries eleven OAuth 2 settings as immutable strings that are set once through the constructor
 * and read through Lombok getters. No field is validated or defaulted, so whatever the caller
 * passes, including null, is kept as is.
 */
package com.valdador.plugin.datasource.rest.component.auth.config;

import java.beans.ConstructorProperties;

import lombok.Getter;

/**
 * OAuth 2 authorization configuration.
 */
@Getter
public class OAuthConfig {

    /**
     * The grant type is a free string rather than an enum, so any value passes through this class
     * unchecked.
     */
    private final String grantType;
    private final String accessTokenUrl;
    private final String username;
    private final String password;
    private final String clientId;
    private final String clientSecret;
    private final String scope;
    private final String resource;
    private final String clientAuthentication;
    private final String addTo;
    private final String token;

    /**
     * All eleven parameters are Strings, so swapping two names here or in the signature would
     * still compile but would bind values to the wrong fields.
     */
    @ConstructorProperties({"grantType", "accessTokenUrl", "username", "password", "clientId", "clientSecret", "scope", "resource", "clientAuthentication", "addTo", "token"})
    public OAuthConfig(final String grantType, final String accessTokenUrl, final String username, final String password, final String clientId, final String clientSecret, final String scope, final String resource, final String clientAuthentication, final String addTo, final String token) {
        this.grantType = grantType;
        this.accessTokenUrl = accessTokenUrl;
        this.username = username;
        this.password = password;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.scope = scope;
        this.resource = resource;
        this.clientAuthentication = clientAuthentication;
        this.addTo = addTo;
        this.token = token;
    }
}
