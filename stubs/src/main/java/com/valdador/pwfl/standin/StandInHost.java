// Stand-in for the workflow server as the plugin framework's Host: where its bundled plugins lie; it has no features or capabilities of its own.
package com.valdador.pwfl.standin;

import com.valdador.plugin.framework.Host;
import com.valdador.plugin.framework.Reference;
import com.valdador.plugin.framework.cluster.NodeId;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

public class StandInHost implements Host {

    private final Path bundledPluginsDirectory;

    public StandInHost(Path bundledPluginsDirectory) {
        this.bundledPluginsDirectory = bundledPluginsDirectory;
    }

    @Override
    public Optional<Path> bundledPluginsDirectory() {
        return Optional.ofNullable(bundledPluginsDirectory);
    }

    @Override
    public Collection<Reference> capabilities() {
        return Collections.emptyList();
    }

    @Override
    public Collection<Reference> fulfilledRequirements() {
        return Collections.emptyList();
    }

    @Override
    public boolean hasFeature(String feature) {
        return false;
    }

    @Override
    public Optional<NodeId> nodeId() {
        return Optional.empty();
    }
}
