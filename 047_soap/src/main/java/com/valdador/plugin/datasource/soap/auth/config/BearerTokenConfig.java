/*
 * Immutable holder of a bearer token. ConstructorProperties lets bean-aware deserializers map a
 * property named token onto the constructor argument.
 */
package com.valdador.plugin.datasource.soap.auth.config;

import java.beans.ConstructorProperties;

import lombok.Getter;

/**
 * Bearer token authorization configuration
 */
@Getter
public class BearerTokenConfig {

    /**
     * Access token
     */
    private final String token;

    @ConstructorProperties("token")
    public BearerTokenConfig(final String token) {
        this.token = token;
    }
}
