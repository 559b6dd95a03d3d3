package com.valdador.plugin.framework.requirements;

import com.valdador.plugin.framework.Reference;
import com.valdador.plugin.framework.Version;

import lombok.NonNull;
import lombok.Value;

/**
 * Requires the plugin or host component of the reference's id, in the reference's version or a
 * higher one.
 */
@Value
public class Requirement {

    @NonNull
    Reference reference;

    boolean mandatory;

    public static Requirement mandatory(@NonNull Reference reference) {
        return new Requirement(reference, true);
    }

    public static Requirement optional(@NonNull Reference reference) {
        return new Requirement(reference, false);
    }

    public String getId() {
        return reference.getId();
    }

    public boolean isSatisfied(Version version) {
        return version.compareTo(reference.getVersion()) >= 0;
    }
}
