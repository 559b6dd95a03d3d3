/*
 * Pairs a plugin's spec with reconciliation statuses keyed by node; Lombok rejects null for either
 * component.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.cluster.NodeId;

import java.util.Map;

import lombok.NonNull;

public record PluginSpecWithClusterStatus(@NonNull PluginSpec pluginSpec,
                                          @NonNull Map<NodeId, ReconciliationStatus> clusterStatus) {
}
