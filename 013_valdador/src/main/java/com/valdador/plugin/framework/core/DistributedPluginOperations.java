/*
 * Carries out plugin changes by writing the desired state to shared plugin storage and then asking
 * the reconciler to act on that plugin key. Archive bytes go to the repository before the storage
 * row changes, so the stored version and content id already have an archive behind them when
 * reconcile runs.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginArchive;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@RequiredArgsConstructor
class DistributedPluginOperations implements PluginOperations {

    private final PluginStorage pluginStorage;
    private final PluginRepository pluginRepository;
    private final Reconciler reconciler;
    private final OsgiPluginFramework pluginFramework;

    @Override
    public OsgiPlugin install(PluginArchive archive) {
        var pluginKey = archive.pluginKey();
        log.info("Installing plugin {} from {}", pluginKey, archive);
        // With the file system repository, an archive whose file already exists is not written
        // again.
        pluginRepository.write(archive);
        pluginStorage.insert(pluginKey, archive.descriptor().getName(), archive.version(), archive.contentId());
        reconciler.reconcile(pluginKey);
        // The plugin must be known to the local framework once reconcile returns; a null result
        // becomes a PluginsException.
        return Optional.ofNullable(pluginFramework.getPlugin(pluginKey))
                .orElseThrow(() -> new PluginsException("Expecting the plugin %s to be installed after reconciliation attempt".formatted(pluginKey)));
    }

    @Override
    public void update(OsgiPlugin plugin, PluginArchive archive) {
        log.info("Updating plugin {} from {}", plugin.getKey(), archive);
        pluginRepository.write(archive);
        pluginStorage.update(plugin.getKey(), archive.descriptor().getName(), archive.version(), archive.contentId());
        reconciler.reconcile(plugin.getKey());
    }

    @Override
    public void enable(OsgiPlugin plugin) {
        // Only the enabled flag changes here; version and content id in storage stay as they were.
        pluginStorage.updateState(plugin.getKey(), true);
        reconciler.reconcile(plugin.getKey());
    }

    @Override
    public void disable(OsgiPlugin plugin) {
        pluginStorage.updateState(plugin.getKey(), false);
        reconciler.reconcile(plugin.getKey());
    }

    @Override
    public void uninstall(String pluginKey) {
        // The storage row is removed first, so reconcile sees no spec for this key.
        pluginStorage.delete(pluginKey);
        reconciler.reconcile(pluginKey);
    }

}
