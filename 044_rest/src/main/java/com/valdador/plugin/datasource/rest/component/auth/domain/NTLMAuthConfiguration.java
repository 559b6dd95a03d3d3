/*
 * Persists the NTLM username, password, domain and workstation in pm_ds_rest_ntlm_config, joined
 * by id to the base row. The fields and the constructor's argument order match NTLMAuthConfig.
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
@Table(name = "pm_ds_rest_ntlm_config")
@Getter
@Setter
@NoArgsConstructor
public class NTLMAuthConfiguration extends AuthorizationConfiguration {

    /**
     * All four columns take the JPA defaults: nullable and 255 characters long.
     */
    @Column
    private String username;

    @Column
    private String password;

    @Column
    private String domain;

    @Column
    private String workstation;

    /**
     * The builder always sets the type to NTLM.
     */
    @Builder
    public NTLMAuthConfiguration(String id, String name, String description, String username, String password, String domain, String workstation) {
        super(id, name, description, AuthorizationType.NTLM);
        this.username = username;
        this.password = password;
        this.domain = domain;
        this.workstation = workstation;
    }
}
