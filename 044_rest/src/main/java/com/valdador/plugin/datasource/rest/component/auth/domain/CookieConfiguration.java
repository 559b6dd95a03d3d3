/*
 * Persists the cookie request settings in pm_ds_rest_cookie_config, joined by id to the base
 * configuration row. It holds the same five values as CookieConfig, but the constructor takes them
 * in a different order: contentType, header, httpMethod, parameters, url.
 */
package com.valdador.plugin.datasource.rest.component.auth.domain;

import com.valdador.plugin.datasource.rest.component.auth.enums.AuthorizationType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "pm_ds_rest_cookie_config")
@Getter
@Setter
@NoArgsConstructor
public class CookieConfiguration extends AuthorizationConfiguration {

    @Column
    private String contentType;

    @Column
    private String header;

    @Column
    private String httpMethod;

    /**
     * The parameters are one string column, limited to 255 characters by the JPA default length.
     */
    @Column
    private String parameters;

    @Column
    private String url;

    /**
     * The builder always sets the type to COOKIE.
     */
    @Builder
    public CookieConfiguration(String id, String name, String description, String contentType, String header, String httpMethod, String parameters, String url) {
        super(id, name, description, AuthorizationType.COOKIE);
        this.contentType = contentType;
        this.header = header;
        this.httpMethod = httpMethod;
        this.parameters = parameters;
        this.url = url;
    }
}
