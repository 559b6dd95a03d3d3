/*
 * Persists an OAuth 2 authorization in pm_ds_rest_oauth_config, joined by id to the base
 * configuration row. It keeps the access token URL, grant type, client id and secret, username and
 * password, scope, resource, clientAuthentication, addTo and a token. Every value is a plain
 * string column, grantType and clientAuthentication included, so no mapping limits them to known
 * values.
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
@Table(name = "pm_ds_rest_oauth_config")
@Getter
@Setter
@NoArgsConstructor
public class OAuthConfiguration extends AuthorizationConfiguration {

    @Column
    private String accessTokenUrl;

    @Column
    private String addTo;

    @Column
    private String clientAuthentication;

    @Column
    private String clientId;

    @Column
    private String clientSecret;

    @Column
    private String grantType;

    @Column
    private String password;

    /**
     * The resource is stored in the column oauth_resource, so queries and schema scripts must use
     * that name.
     */
    @Column(name = "oauth_resource")
    private String resource;

    @Column
    private String scope;

    @Column
    private String token;

    @Column
    private String username;

    /**
     * The builder always sets the type to OAUTH2.
     */
    @Builder
    public OAuthConfiguration(String id, String name, String description, String accessTokenUrl, String addTo, String clientAuthentication, String clientId, String clientSecret, String grantType, String password, String resource, String scope, String token, String username) {
        // Positional callers can swap any two of these string arguments without a compile error,
        // whereas the generated builder sets each one by name.
        super(id, name, description, AuthorizationType.OAUTH2);
        this.accessTokenUrl = accessTokenUrl;
        this.addTo = addTo;
        this.clientAuthentication = clientAuthentication;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.grantType = grantType;
        this.password = password;
        this.resource = resource;
        this.scope = scope;
        this.token = token;
        this.username = username;
    }
}
