package com.valdador.plugin.framework;

import com.valdador.plugin.framework.requirements.Provided;
import com.valdador.plugin.framework.requirements.Required;
import com.valdador.plugin.framework.requirements.Requirements;
import com.valdador.plugin.framework.requirements.Resolution;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;

/**
 * Installs plugins and runs validated lifecycle operations on them.
 */
public interface PluginControl {

    Plugin install(File plugin);

    Operation start(String key);

    Operation update(String key, File update);

    Operation stop(String key);

    Operation uninstall(String key);

    Validation validate(Reference plugin, Requirements requirements);

    Validation validate(Plugin plugin, Version newVersion, Requirements requirements);

    /**
     * An operation that runs after its validation passes ({@link #start()}) or unconditionally
     * ({@link #force()}).
     */
    interface Operation {

        Plugin start();

        Plugin force();

        Validation validate();
    }

    /**
     * Outcome of a validation: the license resolution, the requirements not met and the
     * dependents that would break.
     */
    @Value
    @Builder
    class Validation {

        @NonNull
        Resolution licenseResolution;

        @NonNull
        @Builder.Default
        Set<Required> required = Collections.emptySet();

        @NonNull
        @Builder.Default
        Set<Provided> provided = Collections.emptySet();

        public static Validation valid() {
            return builder().licenseResolution(Resolution.Running.running()).build();
        }

        public boolean isValid() {
            return licenseResolution.isResolved() && required.isEmpty() && provided.isEmpty();
        }
    }
}
