package com.valdador.plugin.framework;

/**
 * An update carries a plugin with another key than the installed one.
 */
public class PluginKeyConflictException extends PluginsException {

    public PluginKeyConflictException(String installedKey, String newKey) {
        super("Plugin key [" + newKey + "] does not match installed plugin key [" + installedKey + "]");
    }
}
