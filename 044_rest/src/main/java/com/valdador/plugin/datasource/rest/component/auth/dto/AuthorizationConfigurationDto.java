/*
 * Turns a domain authorization configuration into a flat, immutable record. fromModel copies the
 * identifying fields and the type, then stores the whole configuration as a JSON string. The
 * annotated constructor lets tools that read java.beans metadata build an instance from those five
 * named properties, since the class has no setters.
 */
package com.valdador.plugin.datasource.rest.component.auth.dto;

import com.google.gson.GsonBuilder;
import com.valdador.plugin.datasource.rest.component.auth.domain.AuthorizationConfiguration;
import com.valdador.plugin.datasource.rest.component.auth.enums.AuthorizationType;

import java.beans.ConstructorProperties;

import lombok.Getter;

/**
 * An authorization configuration as it is listed, imported and exported: the settings of its type
 * travel as JSON text in authorizationConfig.
 */
@Getter
public class AuthorizationConfigurationDto {

    private final String id;
    private final String name;
    private final String description;
    private final AuthorizationType authorizationType;
    private final String authorizationConfig;

    /**
     * The settings are the configuration's fields as JSON, nulls included.
     */
    public static AuthorizationConfigurationDto fromModel(AuthorizationConfiguration authorizationConfiguration) {
        // serializeNulls writes each null field as an explicit JSON null instead of dropping it,
        // so every field Gson serializes appears in authorizationConfig.
        return new AuthorizationConfigurationDto(
                authorizationConfiguration.getId(),
                authorizationConfiguration.getName(),
                authorizationConfiguration.getDescription(),
                authorizationConfiguration.getAuthorizationType(),
                new GsonBuilder().serializeNulls().create().toJson(authorizationConfiguration));
    }

    /**
     * The names are listed in parameter order, so reordering the parameters without updating this
     * list would bind values to the wrong properties.
     */
    @ConstructorProperties({"id", "name", "description", "authorizationType", "authorizationConfig"})
    public AuthorizationConfigurationDto(final String id, final String name, final String description,
            final AuthorizationType authorizationType, final String authorizationConfig) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.authorizationType = authorizationType;
        this.authorizationConfig = authorizationConfig;
    }
}
