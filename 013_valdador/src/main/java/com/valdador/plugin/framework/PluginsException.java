package com.valdador.plugin.framework;

/**
 * Base unchecked exception of plugins and the plugin framework.
 */
public class PluginsException extends RuntimeException {

    public PluginsException(String message) {
        super(message);
    }

    public PluginsException(String message, Throwable cause) {
        super(message, cause);
    }

    public PluginsException(Throwable cause) {
        super(cause);
    }
}
