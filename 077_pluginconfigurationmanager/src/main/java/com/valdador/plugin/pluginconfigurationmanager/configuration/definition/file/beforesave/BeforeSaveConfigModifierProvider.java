package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.beforesave;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

import java.io.InputStream;

/**
 * Implement this interface if before save modification of the config is needed
 */
public interface BeforeSaveConfigModifierProvider {
    /**
     * @param sourceConfig content of current configuration
     * @param newConfig content of a new configuration
     * @param fileType type of a modified file
     * @return new configuration content that will be saved to a file instead of provided one
     */
    InputStream modifyConfig(InputStream sourceConfig, String newConfig, FileType fileType);
}
