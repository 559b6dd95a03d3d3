/*
 * Stores a bearer token authorization in pm_ds_rest_bearer_token_config, joined by id to the base
 * configuration row. It keeps a literal token, a datasource id with its parameters, and a
 * TokenSource value.
 */
package com.valdador.plugin.datasource.rest.component.auth.domain;

import com.valdador.plugin.datasource.rest.component.auth.enums.AuthorizationType;
import com.valdador.plugin.datasource.rest.component.auth.enums.TokenSource;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "pm_ds_rest_bearer_token_config")
@Getter
@Setter
@NoArgsConstructor
public class BearerTokenConfiguration extends AuthorizationConfiguration {

    @Column
    private String token;

    @Column
    private String datasourceId;

    /**
     * The parameters are kept as one string column, limited to 255 characters by the JPA default
     * length.
     */
    @Column
    private String datasourceParameters;

    /**
     * The TokenSource is stored by constant name, so renaming a constant breaks rows already
     * saved.
     */
    @Column
    @Enumerated(EnumType.STRING)
    private TokenSource tokenSource;

    /**
     * The builder always sets the type to BEARER_TOKEN.
     */
    @Builder
    public BearerTokenConfiguration(String id, String name, String description, String token, String datasourceId, String datasourceParameters, TokenSource tokenSource) {
        super(id, name, description, AuthorizationType.BEARER_TOKEN);
        this.token = token;
        this.datasourceId = datasourceId;
        this.datasourceParameters = datasourceParameters;
        this.tokenSource = tokenSource;
    }
}
