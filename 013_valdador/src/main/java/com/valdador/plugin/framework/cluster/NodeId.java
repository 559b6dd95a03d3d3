package com.valdador.plugin.framework.cluster;

import lombok.NonNull;
import lombok.Value;

/**
 * Identifies a node of a cluster of hosts.
 */
@Value(staticConstructor = "of")
public class NodeId {

    public static final NodeId ONLY_NODE = NodeId.of("only-node");

    @NonNull
    String id;

    @Override
    public String toString() {
        return id;
    }
}
