// Stand-in for the workflow server's error: a required plugin is older than required.
package com.valdador.pwfl.plugin.modules.exception;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;

public class InsufficientPluginVersionException extends PluginsException {

    public InsufficientPluginVersionException(Plugin plugin, String requiredVersion) {
        super("Plugin [" + plugin.getKey() + "] version [" + plugin.getVersion() + "] is lower than required ["
                + requiredVersion + "]");
    }
}
