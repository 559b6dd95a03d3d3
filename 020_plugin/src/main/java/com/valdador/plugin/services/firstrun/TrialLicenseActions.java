package com.valdador.plugin.services.firstrun;

import com.valdador.plugin.framework.Plugin;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * What the first run does about the plugin's licence: without a valid one it tells the
 * administrator to start the trial or upload a licence; the licence check itself stays as the
 * framework has it.
 */
@Slf4j
@Component
public class TrialLicenseActions {

    @Autowired
    private Plugin plugin;

    public void runIfLicenseMissing() {
        if (!plugin.hasValidLicense()) {
            log.warn("QA Utils: plugin [{}] has no valid license; start the trial or upload a license", plugin.getKey());
        }
    }
}
