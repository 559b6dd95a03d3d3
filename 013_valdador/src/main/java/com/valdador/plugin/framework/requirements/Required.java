/*
 * Immutable, non-null pairing of a requirement with how it was resolved; isResolved defers to the
 * resolution.
 */
package com.valdador.plugin.framework.requirements;

import lombok.NonNull;
import lombok.Value;

/**
 * A requirement with its resolution.
 */
@Value
public class Required {

    @NonNull
    Requirement requirement;

    @NonNull
    Resolution resolution;

    public boolean isResolved() {
        return resolution.isResolved();
    }
}
