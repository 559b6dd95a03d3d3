/*
 * Read-only view of a stored plugin configuration file, built from the domain entity by copying
 * its id, readable id and type into a Lombok builder.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.dto;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.domain.PluginConfigurationFile;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@AllArgsConstructor
public class ConfigurationFileDto {

    private Long id;

    private String readableFileId;

    private FileType fileType;

    /**
     * Copies the three fields without null checks, so a null domain argument throws
     * NullPointerException on its first getter.
     */
    public static ConfigurationFileDto fromDomain(PluginConfigurationFile domain){
        return ConfigurationFileDto.builder()
            .id(domain.getId())
            .readableFileId(domain.getReadableFileId())
            .fileType(domain.getFileType())
            .build();
    }

}
