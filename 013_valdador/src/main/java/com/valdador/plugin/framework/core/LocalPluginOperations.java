/*
 * Applies each plugin operation straight to the local OSGi framework, with no shared storage or
 * reconciliation in between.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.support.PluginArchive;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

@Deprecated(forRemoval = true)
@RequiredArgsConstructor
class LocalPluginOperations implements PluginOperations {

    private final OsgiPluginFramework pluginFramework;

    @Override
    public OsgiPlugin install(PluginArchive archive) {
        return pluginFramework.doInstallPlugin(archive);
    }

    @SneakyThrows
    @Override
    public void update(OsgiPlugin plugin, PluginArchive archive) {
        pluginFramework.doUpdatePlugin(plugin, archive);
    }

    @Override
    public void enable(OsgiPlugin plugin) {
        pluginFramework.doStartPlugin(plugin);
    }

    @Override
    public void disable(OsgiPlugin plugin) {
        pluginFramework.doStopPlugin(plugin, false);
    }

    @Override
    public void uninstall(String pluginKey) {
        pluginFramework.doUninstallPlugin(pluginKey);
    }
}
