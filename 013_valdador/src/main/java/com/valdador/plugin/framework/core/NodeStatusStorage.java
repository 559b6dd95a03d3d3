/*
 * Stores plugin status snapshots per node: by single plugin, by whole map, and read back per
 * plugin or for all plugins.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.cluster.NodeId;

import java.util.Map;

public interface NodeStatusStorage {

    void update(String pluginKey, PluginStatusSnapshot snapshot);

    void replace(Map<String, PluginStatusSnapshot> snapshots);

    Map<String, Map<NodeId, PluginStatusSnapshot>> fetch();

    Map<NodeId, PluginStatusSnapshot> fetch(String pluginKey);

}
