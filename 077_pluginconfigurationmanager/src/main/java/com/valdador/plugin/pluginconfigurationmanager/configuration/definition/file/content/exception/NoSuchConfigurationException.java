/*
 * Unchecked exception raised when no stored configuration file matches a given plugin id and
 * readable file id; the message names both.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.exception;

public class NoSuchConfigurationException extends RuntimeException {

    public NoSuchConfigurationException(String pluginId, String readableFileId) {
        super(String.format("Configuration file not found for plugin '%s' and readableFileId '%s'",
                pluginId, readableFileId));
    }
}
