package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

import java.io.InputStream;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One configuration file a plugin starts with: the file's readable id, its type and its content.
 * The stream is read once and closed by the loader.
 */
@Getter
@AllArgsConstructor
public class InitConfigurationDto {

    private final String readableFileId;

    private final FileType fileType;

    private final InputStream stream;
}
