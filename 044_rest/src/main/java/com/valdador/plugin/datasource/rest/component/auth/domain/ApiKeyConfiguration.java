/*
 * Stores the key, value and addTo of an API key authorization in pm_ds_rest_api_key_config. Each
 * row there is joined by id to its base row in pm_ds_rest_auth_config.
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
@Table(name = "pm_ds_rest_api_key_config")
@Getter
@Setter
@NoArgsConstructor
public class ApiKeyConfiguration extends AuthorizationConfiguration {

    /**
     * The columns are renamed, so key is stored in api_key and value in api_value; queries on the
     * table must use those names.
     */
    @Column(name = "api_key")
    private String key;

    @Column(name = "api_value")
    private String value;

    @Column
    private String addTo;

    /**
     * The builder always sets the type to API_KEY.
     */
    @Builder
    public ApiKeyConfiguration(String id, String name, String description, String key, String value, String addTo) {
        super(id, name, description, AuthorizationType.API_KEY);
        this.key = key;
        this.value = value;
        this.addTo = addTo;
    }
}
