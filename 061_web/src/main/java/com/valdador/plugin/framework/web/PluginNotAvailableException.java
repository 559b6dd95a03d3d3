package com.valdador.plugin.framework.web;

import com.valdador.plugin.framework.PluginsException;

/**
 * A request for a plugin that is not installed or not active.
 */
public class PluginNotAvailableException extends PluginsException {

    public PluginNotAvailableException(String message) {
        super(message);
    }
}
