/*
 * Answers the requirement questions for one plugin: its license state, what it requires and how
 * each requirement resolves, and which active plugins depend on it. Requirements are resolved anew
 * on each call through the framework's resolver, so the results follow the framework's current
 * state.
 */
package com.valdador.plugin.framework.core.requirements;

import static java.util.stream.Collectors.toSet;

import com.valdador.plugin.framework.MigratedPlugin;
import com.valdador.plugin.framework.Reference;
import com.valdador.plugin.framework.core.OsgiPluginFramework;
import com.valdador.plugin.framework.license.LicenseState;
import com.valdador.plugin.framework.license.LicenseStateResolver;
import com.valdador.plugin.framework.requirements.PluginRequirements;
import com.valdador.plugin.framework.requirements.Provided;
import com.valdador.plugin.framework.requirements.Required;
import com.valdador.plugin.framework.requirements.Requirements;

import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.val;

@RequiredArgsConstructor
public class DirectRequirement implements PluginRequirements {

    private final Reference reference;
    private final Requirements requirements;
    private final OsgiPluginFramework framework;

    @Override
    public LicenseState licenseState() {
        return new LicenseStateResolver(reference, requirements.isLicenseRequired(),
                framework.getLicenseService()
        ).resolve();
    }

    @Override
    public Set<Required> requires() {
        val resolver = framework.getRequirementResolver();

        // Ids listed by MigratedPlugin are left out entirely, so they appear neither among the
        // required entries nor in resolveRequirement.
        return requirements.stream()
                .filter(requirement -> !MigratedPlugin.contains(requirement.getId()))
                .map(requirement -> new Required(requirement, resolver.resolve(requirement)))
                .collect(toSet());
    }

    @Override
    public Set<Provided> provides() {
        // Asks every active plugin whether it requires this plugin's reference; each one that does
        // yields a Provided that pairs that plugin with its requirement.
        return framework.getActivePlugins().stream()
                .map(candidate -> candidate.getRequirements()
                        .resolveRequirement(reference)
                        .map(required -> new Provided(candidate, required)))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(toSet());
    }

    @Override
    public Optional<Required> resolveRequirement(Reference reference) {
        // This resolves all requirements just to pick one by id, and findFirst on a set gives
        // whichever match the set yields first.
        return requires().stream()
                .filter(required -> required.getRequirement().getId().equals(reference.getId()))
                .findFirst();
    }
}
