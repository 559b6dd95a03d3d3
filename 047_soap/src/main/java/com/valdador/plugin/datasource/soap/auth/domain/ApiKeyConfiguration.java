/*
 * JPA entity for API key authorization, mapped to its own table, holding the key, its value and
 * the target it is added to. The key field is stored in a column named api_key.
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
 * Authorization configuration for API key
 */
@Entity
@Table(name = "pm_ds_soap_api_key_config")
@Getter
@Setter
@NoArgsConstructor
public class ApiKeyConfiguration extends AuthorizationConfiguration {

    /**
     * Key
     */
    @Column(name = "api_key")
    private String key;
    /**
     * Value
     */
    @Column
    private String value;
    /**
     * Target the key is added to
     */
    @Column
    private String addTo;

    /**
     * Lombok generates a builder from this constructor, which fixes the authorization type to
     * API_KEY. The no-args constructor stays available for JPA.
     */
    @Builder
    public ApiKeyConfiguration(String id, String name, String description, String key, String value, String addTo) {
        super(id, name, description, AuthorizationType.API_KEY);
        this.key = key;
        this.value = value;
        this.addTo = addTo;
    }
}
