/*
 * Copies the five exported fields of an authorization configuration into a Lombok data object with
 * generated accessors, equals, hashCode and toString.
 */
package com.valdador.plugin.services.datasource;

import com.valdador.plugin.datasource.rest.component.auth.dto.AuthorizationConfigurationDto;
import com.valdador.plugin.datasource.rest.component.auth.enums.AuthorizationType;

import lombok.Data;

/**
 * An authorization configuration as exported: the fields the authorization import reads back,
 * with its settings converted by the export.
 */
@Data
public class AuthorizationExportDto {

    private String id;
    private String name;
    private String description;
    private AuthorizationType authorizationType;
    private String authorizationConfig;

    /**
     * Field-by-field copy with no null check: a null dto throws NullPointerException, and null
     * fields stay null. The configuration string is copied as the source holds it.
     */
    public static AuthorizationExportDto fromAuthorizationDto(AuthorizationConfigurationDto dto) {
        AuthorizationExportDto export = new AuthorizationExportDto();
        export.setId(dto.getId());
        export.setName(dto.getName());
        export.setDescription(dto.getDescription());
        export.setAuthorizationType(dto.getAuthorizationType());
        export.setAuthorizationConfig(dto.getAuthorizationConfig());
        return export;
    }
}
