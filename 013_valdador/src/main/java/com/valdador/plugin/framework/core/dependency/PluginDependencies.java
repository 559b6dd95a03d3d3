/*
 * Starts and stops one OsgiPlugin transiently as the dependencies registered for it become
 * resolved or unresolved. Each dependency is added to a shared set and given this object as its
 * callback through init. Its available and gone notifications re-check every dependency while
 * holding the set's lock. release tells each dependency to release and then empties the set.
 */
package com.valdador.plugin.framework.core.dependency;

import com.google.common.collect.Sets;
import com.valdador.plugin.framework.core.OsgiPlugin;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginDependencies implements Dependency.Callback {

    private static final Logger log = LoggerFactory.getLogger(PluginDependencies.class);

    private final OsgiPlugin plugin;
    private final Set<Dependency> dependencies = Sets.newHashSet();

    public PluginDependencies(OsgiPlugin plugin) {
        this.plugin = plugin;
    }

    public void registerDependency(Dependency dependency) {
        log.debug("Registering dependency {}", dependency);
        // Because init runs while the lock is held, callbacks from other threads wait until the
        // dependency is in the set. A callback made from init on the same thread re-enters the
        // monitor.
        synchronized (dependencies) {
            dependencies.add(dependency);
            dependency.init(this);
        }
    }

    public void release() {
        synchronized (dependencies) {
            for (Dependency dependency : dependencies) {
                log.debug("Releasing dependency {}", dependency);
                dependency.release();
            }
            dependencies.clear();
        }
    }

    @Override
    public void available() {
        synchronized (dependencies) {
            // With no registered dependencies allResolved returns true, so any available call
            // would start an inactive plugin.
            if (allResolved()) {
                if (!plugin.isActive()) {
                    log.info("Starting plugin {} on dependency update {}", plugin, dependencies);
                    plugin.startTransient();
                }
            }
        }
    }

    @Override
    public void gone() {
        synchronized (dependencies) {
            // A single unresolved dependency is enough to stop the plugin, and the plugin's active
            // state is not checked first.
            if (!allResolved()) {
                log.info("Stopping plugin {} due to unresolved dependency", plugin);
                plugin.stopTransient();
            }
        }
    }

    private boolean allResolved() {
        for (Dependency dependency : dependencies) {
            if (!dependency.resolved()) {
                log.debug("Dependency [{}] is not in `resolved` state", dependency);
                return false;
            }
        }
        return true;
    }

}
