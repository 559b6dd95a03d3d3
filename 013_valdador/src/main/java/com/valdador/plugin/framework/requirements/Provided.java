package com.valdador.plugin.framework.requirements;

import com.valdador.plugin.framework.Plugin;

import lombok.NonNull;
import lombok.Value;

/**
 * A plugin that requires another one, with the resolution of that requirement.
 */
@Value
public class Provided {

    @NonNull
    Plugin plugin;

    @NonNull
    Required required;

    public boolean isResolved() {
        return required.isResolved();
    }
}
