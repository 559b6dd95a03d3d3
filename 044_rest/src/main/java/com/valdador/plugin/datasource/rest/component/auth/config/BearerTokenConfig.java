/*
 * Holds one immutable bearer-token setting: a literal token, or a datasource id with its
 * parameters, plus a TokenSource value. Lombok generates the getters, and nothing is checked, so
 * any field may be null.
 */
package com.valdador.plugin.datasource.rest.component.auth.config;

import com.valdador.plugin.datasource.rest.component.auth.enums.TokenSource;

import java.beans.ConstructorProperties;

import lombok.Getter;

/**
 * Bearer token configuration: a token given as a value, or read from a datasource.
 */
@Getter
public class BearerTokenConfig {

    private final String token;
    private final String datasourceId;
    private final String datasourceParameters;
    private final TokenSource tokenSource;

    /**
     * A deserializer that reads java.beans.ConstructorProperties matches these names to the
     * constructor arguments by position. The order here must therefore stay the same as the
     * parameter list.
     */
    @ConstructorProperties({"token", "datasourceId", "datasourceParameters", "tokenSource"})
    public BearerTokenConfig(final String token, final String datasourceId, final String datasourceParameters, final TokenSource tokenSource) {
        this.token = token;
        this.datasourceId = datasourceId;
        this.datasourceParameters = datasourceParameters;
        this.tokenSource = tokenSource;
    }
}
