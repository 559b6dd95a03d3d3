package com.valdador.plugin.framework.web;

import com.valdador.plugin.framework.PluginsException;

/**
 * A request to the plugins' servlet that names no plugin.
 */
public class PluginWebRequestException extends PluginsException {

    public PluginWebRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
