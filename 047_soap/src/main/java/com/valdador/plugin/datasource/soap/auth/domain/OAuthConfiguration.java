/*
 * JPA entity holding the settings that OAuthAuthenticatorService uses to request an access token.
 * grantType chooses between the client-credentials and password flows, clientAuthentication
 * decides whether the client id and secret travel in a Basic header or in the form, username and
 * password are read only for the password grant, and resource is sent only when not blank. The
 * resource field is stored in a column named oauth_resource.
 */
package com.valdador.plugin.datasource.soap.auth.domain;

import com.valdador.plugin.datasource.soap.auth.enums.AuthorizationType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * OAuth authorization configuration
 */
@Entity
@Table(name = "pm_ds_soap_oauth_config")
@Getter
@Setter
@NoArgsConstructor
public class OAuthConfiguration extends AuthorizationConfiguration {

    /**
     * Grant type
     */
    @Column
    private String grantType;
    /**
     * Access token URL
     */
    @Column
    private String accessTokenUrl;
    /**
     * Username. Required only for username password grant type
     */
    @Column
    private String username;
    /**
     * Password. Required only for username password grant type
     */
    @Column
    private String password;
    /**
     * Client id
     */
    @Column
    private String clientId;
    /**
     * Client secret
     */
    @Column
    private String clientSecret;
    /**
     * Scope
     */
    @Column
    private String scope;
    /**
     * Resource
     */
    @Column(name = "oauth_resource")
    private String resource;
    /**
     * Client authentication (as basic or form)
     */
    @Column
    private String clientAuthentication;

    /**
     * The builder from this constructor always sets the type to OAUTH2. The assignments follow a
     * different order from the parameters, but each parameter goes to the field of the same name.
     */
    @Builder
    public OAuthConfiguration(String id, String name, String description, String grantType, String accessTokenUrl, String username, String password, String clientId, String clientSecret, String scope, String resource, String clientAuthentication) {
        super(id, name, description, AuthorizationType.OAUTH2);
        this.accessTokenUrl = accessTokenUrl;
        this.clientAuthentication = clientAuthentication;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.grantType = grantType;
        this.password = password;
        this.resource = resource;
        this.scope = scope;
        this.username = username;
    }
}
