/*
 * JPA entity for bearer token authorization that stores a single token alongside the shared
 * configuration fields.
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
 * Authorization configuration for bearer token
 */
@Entity
@Table(name = "pm_ds_soap_bearer_token_config")
@Getter
@Setter
@NoArgsConstructor
public class BearerTokenConfiguration extends AuthorizationConfiguration {

    /**
     * Token
     */
    @Column
    private String token;


    /**
     * The builder from this constructor always fixes the authorization type to BEARER_TOKEN,
     * whatever the caller passes.
     */
    @Builder
    public BearerTokenConfiguration(String id, String name, String description, String token) {
        super(id, name, description, AuthorizationType.BEARER_TOKEN);
        this.token = token;
    }
}
