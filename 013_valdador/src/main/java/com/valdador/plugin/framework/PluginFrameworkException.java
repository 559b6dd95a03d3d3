/*
 * Unchecked exception for failures of the framework itself; it extends PluginsException, so
 * handlers of that base also receive it.
 */
package com.valdador.plugin.framework;

/**
 * Failure of the plugin framework itself.
 */
public class PluginFrameworkException extends PluginsException {

    public PluginFrameworkException(String message) {
        super(message);
    }

    public PluginFrameworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public PluginFrameworkException(Throwable cause) {
        super(cause);
    }
}
