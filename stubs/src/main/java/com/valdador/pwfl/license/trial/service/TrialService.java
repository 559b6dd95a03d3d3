// Stand-in for the workflow server's trial service: a trial starts once, on a first run, through the plugin framework's trial license service.
package com.valdador.pwfl.license.trial.service;

import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.framework.license.LicenseServiceImpl;
import com.valdador.plugin.framework.license.trial.TrialLicenseService;
import com.valdador.pwfl.license.trial.TrialLicense;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;

public class TrialService {

    @Autowired
    private TrialLicenseService trialLicenseService;

    @Autowired
    private PluginFramework pluginFramework;

    public TrialLicense readLicense() {
        return new TrialLicense(trialsFile().exists());
    }

    /**
     * A first run is one whose installation never had a trial.
     */
    public boolean isFirstRun() {
        return !trialsFile().exists();
    }

    public void createNewLicense() {
        trialLicenseService.createTrialLicenseFile();
    }

    private File trialsFile() {
        File licenses = new File(pluginFramework.getConfiguration().getHomeDirectory(), LicenseServiceImpl.LICENSES_STORE_PATH);
        return new File(licenses, "bulk.trials");
    }
}
