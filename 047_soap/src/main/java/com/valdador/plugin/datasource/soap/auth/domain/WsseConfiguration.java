/*
 * JPA entity for WSSE authorization, mapped to the pm_ds_soap_wsse_config table, that stores a
 * username and password with the shared configuration fields.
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

@Entity
@Table(name = "pm_ds_soap_wsse_config")
@Getter
@Setter
@NoArgsConstructor
public class WsseConfiguration extends AuthorizationConfiguration {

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
     * The builder from this constructor always sets the authorization type to WSSE, so callers
     * pass only the identity fields and the credentials.
     */
    @Builder
    public WsseConfiguration(String id, String name, String description, String username, String password) {
        super(id, name, description, AuthorizationType.WSSE);
        this.username = username;
        this.password = password;
    }
}
