/*
 * Holds the NTLM username, password, domain and workstation as final strings, which are set only
 * by the constructor.
 */
package com.valdador.plugin.datasource.rest.component.auth.config;

import java.beans.ConstructorProperties;

import lombok.Getter;

/**
 * NTLM authorization configuration.
 */
@Getter
public class NTLMAuthConfig {

    private final String username;
    private final String password;
    private final String domain;
    private final String workstation;

    /**
     * The name order must match the parameter order, so that binders put each value in the right
     * field.
     */
    @ConstructorProperties({"username", "password", "domain", "workstation"})
    public NTLMAuthConfig(final String username, final String password, final String domain, final String workstation) {
        this.username = username;
        this.password = password;
        this.domain = domain;
        this.workstation = workstation;
    }
}
