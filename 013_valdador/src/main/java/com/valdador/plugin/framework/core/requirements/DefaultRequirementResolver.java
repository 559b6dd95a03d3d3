/*
 * Resolves a plugin requirement against a capability set built on each call. The set holds the
 * host's capabilities and, when the framework knows the required plugin, that plugin's capability
 * as well.
 */
package com.valdador.plugin.framework.core.requirements;

import static java.util.Optional.ofNullable;

import com.valdador.plugin.framework.Host;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.framework.requirements.Capabilities;
import com.valdador.plugin.framework.requirements.Capabilities.PluginCapability;
import com.valdador.plugin.framework.requirements.Requirement;
import com.valdador.plugin.framework.requirements.RequirementResolver;
import com.valdador.plugin.framework.requirements.Resolution;

import lombok.RequiredArgsConstructor;
import lombok.val;

@RequiredArgsConstructor
public class DefaultRequirementResolver implements RequirementResolver {

    private final Host host;
    private final PluginFramework framework;

    @Override
    public Resolution resolve(Requirement requirement) {
        // The actual matching is delegated to Capabilities, which receives the same requirement.
        return scopedCapabilities(requirement).resolve(requirement);
    }

    private Capabilities scopedCapabilities(Requirement requirement) {
        val capabilities = Capabilities.builder()
                .hostCapabilities(host.capabilities());

        // When getPlugin gives null for the id, the builder gets no plugin capability and only
        // host capabilities are offered.
        ofNullable(framework.getPlugin(requirement.getId()))
                .map(PluginCapability::of)
                .ifPresent(capabilities::pluginCapability);

        return capabilities.build();
    }
}
