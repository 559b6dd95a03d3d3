/*
 * Resolves a requirement by id against a snapshot of plugins and host components gathered through
 * the Builder. Plugins are searched before host components and the first matching id decides, so a
 * plugin with the same key shadows a host component. The outcome tells whether the match is
 * running, inactive, of too low a version or absent.
 */
package com.valdador.plugin.framework.requirements;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.Reference;
import com.valdador.plugin.framework.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Value;

/**
 * What requirements can be resolved against: components of the host and plugins.
 */
public class Capabilities {

    private final List<Reference> hostCapabilities;

    private final List<PluginCapability> pluginCapabilities;

    private Capabilities(List<Reference> hostCapabilities, List<PluginCapability> pluginCapabilities) {
        this.hostCapabilities = hostCapabilities;
        this.pluginCapabilities = pluginCapabilities;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A plugin capability decides first: not active, version mismatch or running. A host
     * capability is running when its version satisfies the requirement. Anything else is missing.
     */
    public Resolution resolve(Requirement requirement) {
        for (PluginCapability capability : pluginCapabilities) {
            if (capability.getPlugin().getKey().equals(requirement.getId())) {
                // Each matching plugin's version text is parsed here, so an empty or malformed
                // version makes resolve throw IllegalArgumentException.
                Version version = Version.parse(capability.getPlugin().getVersion());
                // Version is checked before activity, so an inactive plugin of too low a version
                // reports a mismatch; e.g. requirement 2.0.0 against plugin 1.5.0 gives
                // VersionMismatch carrying 1.5.0.
                if (!requirement.isSatisfied(version)) {
                    return Resolution.VersionMismatch.versionMismatch(version);
                }
                // With a satisfying version, activity alone decides between running and not
                // active.
                return capability.getPlugin().isActive() ? Resolution.Running.running() : Resolution.NotActive.notActive();
            }
        }
        for (Reference host : hostCapabilities) {
            if (host.getId().equals(requirement.getId())) {
                return requirement.isSatisfied(host.getVersion()) ? Resolution.Running.running()
                        : Resolution.VersionMismatch.versionMismatch(host.getVersion());
            }
        }
        // Reached only when neither a plugin nor a host component carries the requirement's id.
        return Resolution.Missing.missing();
    }

    @Value(staticConstructor = "of")
    public static class PluginCapability {
        Plugin plugin;
    }

    public static class Builder {

        private final List<Reference> hostCapabilities = new ArrayList<>();

        private final List<PluginCapability> pluginCapabilities = new ArrayList<>();

        public Builder hostCapabilities(Collection<Reference> capabilities) {
            hostCapabilities.addAll(capabilities);
            return this;
        }

        public Builder pluginCapability(PluginCapability capability) {
            pluginCapabilities.add(capability);
            return this;
        }

        public Capabilities build() {
            // The builder's own lists are handed over, not copied.
            return new Capabilities(hostCapabilities, pluginCapabilities);
        }
    }
}
