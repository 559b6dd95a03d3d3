package com.valdador.plugin.framework;

/**
 * The dependencies of a plugin could not be resolved on start.
 */
public class PluginUnresolvedDependenciesException extends PluginFrameworkException {

    public PluginUnresolvedDependenciesException(String message, Throwable cause) {
        super(message, cause);
    }
}
