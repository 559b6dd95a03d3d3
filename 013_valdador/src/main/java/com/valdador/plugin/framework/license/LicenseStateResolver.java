/*
 * Decides one plugin's license state: FREE when no license is required, else the stored license's
 * state, else TRIAL while the trial service reports an active trial, otherwise TRIAL_EXPIRED.
 */
package com.valdador.plugin.framework.license;

import com.valdador.plugin.framework.Reference;

import lombok.Value;

@Value
public class LicenseStateResolver {

    Reference reference;
    boolean isLicenseRequired;
    LicenseService licenseService;

    public LicenseState resolve() {
        if (!isLicenseRequired) {
            return LicenseState.FREE;
        }
        LicenseState licenseState = licenseService.getLicenseState(reference.getId());
        if (licenseState != null) {
            return licenseState;
        }
        if (licenseService.hasTrialLicenseActive(reference.getId())) {
            return LicenseState.TRIAL;
        }
        return LicenseState.TRIAL_EXPIRED;
    }
}
