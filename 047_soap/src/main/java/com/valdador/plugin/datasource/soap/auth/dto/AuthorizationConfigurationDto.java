/*
 * Carries an authorization configuration between the domain model and callers. fromModel flattens
 * a stored configuration into id, name, description, type and a JSON string of the whole object.
 * The annotated constructor lets a mapper build the same shape back from named properties.
 */
package com.valdador.plugin.datasource.soap.auth.dto;

import com.google.gson.GsonBuilder;
import com.valdador.plugin.datasource.soap.auth.domain.AuthorizationConfiguration;
import com.valdador.plugin.datasource.soap.auth.enums.AuthorizationType;

import java.beans.ConstructorProperties;

import lombok.Getter;

@Getter
public class AuthorizationConfigurationDto {

    private String id;
    private String name;
    private String description;
    private AuthorizationType authorizationType;
    private String authorizationConfig;

    public static AuthorizationConfigurationDto fromModel(AuthorizationConfiguration authorizationConfiguration) {
        // Gson serializes by the runtime class, so the JSON holds the subclass's own fields (for
        // example username and password). serializeNulls keeps unset ones as explicit nulls.
        var gson = new GsonBuilder().serializeNulls().create();

        return new AuthorizationConfigurationDto(
                authorizationConfiguration.getId(),
                authorizationConfiguration.getName(),
                authorizationConfiguration.getDescription(),
                authorizationConfiguration.getAuthorizationType(),
                gson.toJson(authorizationConfiguration)
        );
    }

    /**
     * The listed names match the constructor parameters by position, so bean-aware mappers can
     * create the DTO, which has no setters.
     */
    @ConstructorProperties({"id", "name", "description", "authorizationType", "authorizationConfig"})
    public AuthorizationConfigurationDto(final String id, final String name, final String description, final AuthorizationType authorizationType,
            final String authorizationConfig) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.authorizationType = authorizationType;
        this.authorizationConfig = authorizationConfig;
    }
}
