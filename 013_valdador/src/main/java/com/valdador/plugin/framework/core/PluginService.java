/*
 * Answers plugin queries with each plugin's spec plus a reconciliation status for every node. With
 * the "distributedPluginFramework" feature on, specs come from plugin storage and per-node
 * snapshots from node status storage. Each snapshot is judged against the spec by a resolver the
 * reconciler builds from the same specs, and the local node's status is always computed live. With
 * the feature off, plugins from the local framework are converted into the same shape with a
 * single entry for this node. The service can also raise a plugin's stored revision.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.Host;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.cluster.NodeId;
import com.valdador.plugin.framework.util.Maps;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@RequiredArgsConstructor
public class PluginService {

    private final Host host;
    private final NodeId nodeId;
    private final OsgiPluginFramework pluginFramework;
    private final PluginStorage pluginStorage;
    private final Reconciler reconciler;
    private final NodeStatusStorage nodeStatusStorage;

    public void updateRevision(String pluginKey) {
        log.info("Increasing revision manually for {}", pluginKey);
        pluginStorage.increaseRevision(pluginKey);
    }

    public Optional<PluginSpecWithClusterStatus> getPlugin(@NonNull String pluginKey) {
        // The feature is read on every call, so switching it changes the next result without
        // rebuilding this service.
        return isDistributedPluginFrameworkEnabled()
                ? fetchClusterStatus(pluginKey)
                : loadLocalStateAsClusterState(pluginKey);
    }

    public Map<String, PluginSpecWithClusterStatus> getPlugins() {
        return isDistributedPluginFrameworkEnabled()
                ? fetchClusterStatus()
                : loadLocalStateAsClusterState();
    }

    private Map<String, PluginSpecWithClusterStatus> fetchClusterStatus() {
        var plugins = pluginStorage.fetch();
        var perNodeStatus = nodeStatusStorage.fetch();
        // The resolver is built from the same spec map that is returned, so statuses are judged
        // against exactly these specs.
        var statusResolver = reconciler.statusResolverUsing(plugins);

        Function<String, PluginSpecWithClusterStatus> pluginResolver = pluginClusterStatusResolver(statusResolver, plugins::get, perNodeStatus::get);
        // Only keys present in plugin storage are listed; a plugin that appears only in node
        // status storage is left out.
        return Maps.toMap(plugins.keySet(), pluginResolver);
    }

    private Optional<PluginSpecWithClusterStatus> fetchClusterStatus(String pluginKey) {
        // An empty result means storage has no spec for the key. Otherwise the resolver is built
        // from a one-entry map holding just that spec.
        return pluginStorage.get(pluginKey)
                .map(pluginSpec -> {
                    var resolver = pluginClusterStatusResolver(reconciler.statusResolverUsing(Map.of(pluginKey, pluginSpec)),
                            ignored -> pluginSpec,
                            ignored -> nodeStatusStorage.fetch(pluginKey));
                    return resolver.apply(pluginKey);
                });
    }

    private Function<String, PluginSpecWithClusterStatus> pluginClusterStatusResolver(ReconciliationStatusResolver statusResolver,
                                                                                     Function<String, PluginSpec> pluginSpecProvider,
                                                                                     Function<String, Map<NodeId, PluginStatusSnapshot>> nodePluginStatusProvider) {
        return pluginKey -> {
            var spec = pluginSpecProvider.apply(pluginKey);
            var nodeStatus = nodePluginStatusProvider.apply(pluginKey);

            return new PluginSpecWithClusterStatus(
                    spec,
                    reconcileAgainstCurrentState(pluginKey, nodeStatus, statusResolver)
            );
        };
    }

    private Map<NodeId, ReconciliationStatus> reconcileAgainstCurrentState(String pluginKey,
                                                                           Map<NodeId, PluginStatusSnapshot> map,
                                                                           ReconciliationStatusResolver statusResolver) {
        // Each stored snapshot is resolved against the spec. The result is copied into a HashMap
        // so the following put can add or overwrite the local entry. Example: with snapshots for
        // nodes A and B on local node A, A is recomputed live and B keeps its resolved snapshot.
        // With no snapshots at all, the map still holds the local node.
        var result = new HashMap<NodeId, ReconciliationStatus>(Maps.mapValues(map, resolveStatus(pluginKey, statusResolver)));
        // the local node's status replaces whatever the storage reported for it
        result.put(nodeId, statusResolver.status(pluginKey));
        return result;
    }

    private static BiFunction<NodeId, PluginStatusSnapshot, ReconciliationStatus> resolveStatus(String pluginKey, ReconciliationStatusResolver statusResolver) {
        // The node id is ignored, so a status depends only on the plugin key and the snapshot.
        return (node, nodeStatus) -> statusResolver.status(pluginKey, nodeStatus);
    }

    @Deprecated
    private Map<String, PluginSpecWithClusterStatus> loadLocalStateAsClusterState() {
        // Every framework plugin is cast to OsgiPlugin. Collectors.toMap throws
        // IllegalStateException if two plugins share a key.
        Map<String, OsgiPlugin> plugins = pluginFramework.getPlugins()
                .stream()
                .collect(Collectors.toMap(Plugin::getKey, plugin -> (OsgiPlugin) plugin));

        return Maps.mapValues(plugins, (pluginId, plugin) -> pluginToMappedClusterState(plugin));
    }

    @Deprecated
    private Optional<PluginSpecWithClusterStatus> loadLocalStateAsClusterState(String pluginKey) {
        // A null from the framework becomes an empty Optional.
        return Optional.ofNullable(pluginFramework.getPlugin(pluginKey))
                .map(this::pluginToMappedClusterState);
    }

    @Deprecated(forRemoval = true)
    private PluginSpecWithClusterStatus pluginToMappedClusterState(OsgiPlugin plugin) {
        return new PluginSpecWithClusterStatus(
                pluginToSpec().apply(plugin),
                Map.of(nodeId, pluginToReconciliationStatus(plugin))
        );
    }

    @Deprecated(forRemoval = true)
    private ReconciliationStatus pluginToReconciliationStatus(OsgiPlugin plugin) {
        // For the state, the first value is the current framework state and the second is ACTIVE
        // when the plugin is persistently started, STOPPED otherwise. The version and content id
        // appear on both sides because the local framework offers only one source for them. The
        // timestamp is the time of the read.
        return new ReconciliationStatus(
                new ReconciliationStatus.Property<>(plugin.getState(), plugin.isPersistentlyStarted() ? Plugin.PluginState.ACTIVE : Plugin.PluginState.STOPPED),
                new ReconciliationStatus.Property<>(plugin.getReference().getVersion(), plugin.getReference().getVersion()),
                new ReconciliationStatus.Property<>(plugin.getContentId(), plugin.getContentId()),
                Optional.empty(),
                Instant.now()
        );
    }

    @Deprecated(forRemoval = true)
    private static Function<Plugin, PluginSpec> pluginToSpec() {
        // The revision is fixed at 1, and both the installed and updated times use the plugin's
        // last update date.
        return plugin -> new PluginSpec(
                plugin.getKey(),
                plugin.getName(),
                1,
                plugin.getReference().getVersion(),
                plugin.getContentId(),
                ((OsgiPlugin) plugin).isPersistentlyStarted(),
                plugin.getLastUpdateDate().toInstant(),
                plugin.getLastUpdateDate().toInstant()
        );
    }

    private boolean isDistributedPluginFrameworkEnabled() {
        return host.hasFeature("distributedPluginFramework");
    }
}
