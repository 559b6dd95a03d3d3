/*
 * Runs a one-time first-startup action through FirstRunService, handing it a callback that asks
 * TrialLicenseActions to act only if a license is missing.
 */
package com.valdador.plugin.components.hooks;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.plugin.services.firstrun.FirstRunService;
import com.valdador.plugin.services.firstrun.TrialLicenseActions;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class FirstRunHook implements PluginHook {

    @Autowired
    private FirstRunService firstRunService;
    @Autowired
    private TrialLicenseActions trialLicenseActions;

    @Override
    public void start() throws PluginsException {
        try {
            // Any exception from the first-run check or from the license callback is logged and
            // swallowed, so start never passes it on.
            firstRunService.runOnceIfFirstPluginStartup(
                    () -> trialLicenseActions.runIfLicenseMissing());

        } catch (Exception e) {
            log.error("QA Utils first-run hook failed!", e);
        }
    }

    @Override
    public void stop() throws PluginsException {
    }
}
