package com.valdador.plugin.framework;

import com.valdador.plugin.framework.cluster.NodeId;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Optional;

/**
 * The application that hosts the plugin framework.
 */
public interface Host {

    /**
     * Directory of the plugin archives bundled with the host, deployed on start.
     */
    Optional<Path> bundledPluginsDirectory();

    /**
     * Components of the host that plugin requirements can be resolved against.
     */
    Collection<Reference> capabilities();

    /**
     * Requirements the host fulfils, as told to the plugin store.
     */
    Collection<Reference> fulfilledRequirements();

    boolean hasFeature(String feature);

    Optional<NodeId> nodeId();
}
