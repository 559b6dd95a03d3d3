// Stand-in for the workflow server's error: a required plugin is not installed or not active.
package com.valdador.pwfl.plugin.modules.exception;

import com.valdador.plugin.framework.PluginsException;

public class RequiredPluginNotAvailableException extends PluginsException {

    public RequiredPluginNotAvailableException(String pluginKey, String requiredVersion) {
        super("Required plugin [" + pluginKey + "] in version [" + requiredVersion + "] is not available");
    }
}
