/*
 * Stores the username and password of a basic authorization in pm_ds_rest_basic_auth_config,
 * joined by id to the base configuration row.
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
@Table(name = "pm_ds_rest_basic_auth_config")
@Getter
@Setter
@NoArgsConstructor
public class BasicAuthConfiguration extends AuthorizationConfiguration {

    /**
     * Both columns take the JPA defaults: nullable, with a length of 255 characters.
     */
    @Column
    private String username;

    @Column
    private String password;

    /**
     * The builder always sets the type to BASIC_AUTH.
     */
    @Builder
    public BasicAuthConfiguration(String id, String name, String description, String username, String password) {
        super(id, name, description, AuthorizationType.BASIC_AUTH);
        this.username = username;
        this.password = password;
    }
}
