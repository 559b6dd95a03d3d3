package com.valdador.plugin.framework.requirements;

import com.valdador.plugin.framework.Reference;
import com.valdador.plugin.framework.license.LicenseState;

import java.util.Optional;
import java.util.Set;

/**
 * Requirements of one plugin resolved against the running framework.
 */
public interface PluginRequirements {

    LicenseState licenseState();

    /**
     * What the plugin requires, each with its current resolution.
     */
    Set<Required> requires();

    /**
     * Active plugins that require this plugin.
     */
    Set<Provided> provides();

    Optional<Required> resolveRequirement(Reference reference);

    /**
     * True when a mandatory requirement is not resolved.
     */
    default boolean mandatoryMissing() {
        return requires().stream()
                .anyMatch(required -> required.getRequirement().isMandatory() && !required.isResolved());
    }
}
