package com.valdador.plugin.framework.license;

import com.valdador.plugin.framework.requirements.Resolution;

/**
 * License state of a plugin. Only an expired trial leaves the license unresolved.
 */
public enum LicenseState {
    FREE, FULL, TRIAL, TRIAL_EXPIRED;

    public Resolution resolution() {
        return this == TRIAL_EXPIRED ? Resolution.Missing.missing() : Resolution.Running.running();
    }
}
