/*
 * Keeps plugin statuses for a single node in a concurrent map keyed by plugin key. It returns them
 * in the same plugin-to-node shape as the database storage, with this node's id as the only node.
 */
package com.valdador.plugin.framework.core.storage;

import com.valdador.plugin.framework.cluster.NodeId;
import com.valdador.plugin.framework.core.NodeStatusStorage;
import com.valdador.plugin.framework.core.PluginStatusSnapshot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class InMemoryNodeStatusStorage implements NodeStatusStorage {

    private final NodeId nodeId;
    private final Map<String, PluginStatusSnapshot> statusMap = new ConcurrentHashMap<>();

    @Override
    public void update(String pluginKey, PluginStatusSnapshot status) {
        statusMap.put(pluginKey, status);
    }

    @Override
    public void replace(Map<String, PluginStatusSnapshot> status) {
        statusMap.clear();
        statusMap.putAll(status);
    }

    @Override
    public Map<String, Map<NodeId, PluginStatusSnapshot>> fetch() {
        // Each plugin maps to a one-entry map; for example, {"a": S} becomes {"a": {nodeId: S}}.
        return statusMap.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> Map.of(nodeId, entry.getValue())));
    }

    @Override
    public Map<NodeId, PluginStatusSnapshot> fetch(String pluginKey) {
        var status = statusMap.get(pluginKey);
        // An unknown key gives an empty map rather than null.
        return status != null ? Map.of(nodeId, status) : Map.of();
    }
}
