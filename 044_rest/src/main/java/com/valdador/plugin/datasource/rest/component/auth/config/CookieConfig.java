/*
 * Carries the five string settings of the cookie request as final fields, so it can only be built
 * through the annotated constructor.
 */
package com.valdador.plugin.datasource.rest.component.auth.config;

import java.beans.ConstructorProperties;

import lombok.Getter;

/**
 * Cookie authorization configuration: the request that obtains the cookie.
 */
@Getter
public class CookieConfig {

    private final String header;
    private final String httpMethod;
    private final String url;
    private final String contentType;
    private final String parameters;

    /**
     * The names here must stay in the same order as the parameters, or a binder puts each value
     * into the wrong field.
     */
    @ConstructorProperties({"header", "httpMethod", "url", "contentType", "parameters"})
    public CookieConfig(final String header, final String httpMethod, final String url, final String contentType, final String parameters) {
        this.header = header;
        this.httpMethod = httpMethod;
        this.url = url;
        this.contentType = contentType;
        this.parameters = parameters;
    }
}
