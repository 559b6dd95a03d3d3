/*
 * JPA entity for basic authorization, mapped to the pm_ds_soap_basic_auth_config table, that
 * stores a username and password next to the shared id, name and description.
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
 * Authorization configuration for basic auth
 */
@Entity
@Table(name = "pm_ds_soap_basic_auth_config")
@Getter
@Setter
@NoArgsConstructor
public class BasicAuthConfiguration extends AuthorizationConfiguration {

    /**
     * Username
     */
    @Column
    private String username;
    /**
     * Password
     */
    @Column
    private String password;

    /**
     * The builder built from this constructor always sets the type to BASIC_AUTH, so callers
     * supply only the identity fields and the credentials.
     */
    @Builder
    public BasicAuthConfiguration(String id, String name, String description, String username, String password) {
        super(id, name, description, AuthorizationType.BASIC_AUTH);
        this.username = username;
        this.password = password;
    }
}
