/*
 * Immutable username and password pair for WSSE authorization of SOAP requests.
 */
package com.valdador.plugin.datasource.soap.auth.config;

import java.beans.ConstructorProperties;

import lombok.Getter;

/**
 * WSSE authorization configuration
 */
@Getter
public class WsseConfig {

    private final String username;
    private final String password;

    /**
     * Names the constructor parameters so that bean-aware libraries can bind properties to this
     * immutable class.
     */
    @ConstructorProperties({"username", "password"})
    public WsseConfig(final String username, final String password) {
        this.username = username;
        this.password = password;
    }
}
