package com.valdador.plugin.framework.requirements;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * What a plugin requires: other plugins or host components, and whether it needs a license.
 */
public class Requirements {

    private final boolean licenseRequired;

    private final List<Requirement> requirements;

    public Requirements(boolean licenseRequired, Requirement... requirements) {
        this.licenseRequired = licenseRequired;
        this.requirements = Arrays.asList(requirements);
    }

    /**
     * A plugin that needs a license and nothing else.
     */
    public static Requirements licensed() {
        return new Requirements(true);
    }

    public boolean isLicenseRequired() {
        return licenseRequired;
    }

    public Stream<Requirement> stream() {
        return requirements.stream();
    }
}
