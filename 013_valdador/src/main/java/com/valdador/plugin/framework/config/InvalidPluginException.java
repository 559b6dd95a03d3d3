package com.valdador.plugin.framework.config;

import com.valdador.plugin.framework.PluginsException;

/**
 * A plugin archive or descriptor that cannot be used.
 */
public class InvalidPluginException extends PluginsException {

    public InvalidPluginException(String message) {
        super(message);
    }

    public InvalidPluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
