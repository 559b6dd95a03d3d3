package com.valdador.plugin.framework;

import lombok.NonNull;
import lombok.Value;

/**
 * Identifies a plugin (or a host component) in a given version.
 */
@Value(staticConstructor = "of")
public class Reference {

    @NonNull
    String id;

    @NonNull
    Version version;

    public static Reference of(Plugin plugin) {
        return of(plugin.getKey(), Version.parse(plugin.getVersion()));
    }
}
