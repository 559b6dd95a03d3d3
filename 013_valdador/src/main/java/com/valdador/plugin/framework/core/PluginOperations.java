/*
 * Plugin lifecycle actions, carried out either directly on the local framework or through storage
 * and reconciliation.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.support.PluginArchive;

interface PluginOperations {

    OsgiPlugin install(PluginArchive archive);

    void update(OsgiPlugin plugin, PluginArchive archive);

    void enable(OsgiPlugin plugin);

    void disable(OsgiPlugin plugin);

    void uninstall(String pluginKey);

}
