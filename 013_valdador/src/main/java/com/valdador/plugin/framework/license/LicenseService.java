package com.valdador.plugin.framework.license;

import java.io.InputStream;
import java.util.List;

/**
 * Interface wrapper for license operations. <br>
 * LicenseService allows import licenses in streaming mode, get single plugin
 * license state, get all plugins that have valid license and get trial days
 * left. Class also provide method for recognise have or not license on all
 * plugins. <br>
 * Example real implementation:
 * {@link com.valdador.plugin.framework.license.LicenseServiceImpl}.
 * 
 * @see LicenseServiceImpl
 */
public interface LicenseService {

    /**
     * Upload the plugin license. <br>
     * It's main method for adding new plugin license. Plugin license file is
     * resolved and validated (see more at
     * {@link com.valdador.plugin.framework.license.upload.LicenseResolver},
     * {@link com.valdador.plugin.framework.license.upload.LicenseValidator}).
     * The license is split into single licenses, one for each plugin id.
     * 
     * @param license
     *            the license file source
     * @return list of plugins ids with relative licenses
     * @see PluginLicense
     */
    List<PluginLicense> uploadLicense(InputStream license);

    /**
     * Gets license state for plugin.
     * 
     * @param pluginId
     *            plugin id
     * @return plugin state of license
     * @see PluginLicense
     * @see LicenseState
     */
    LicenseState getLicenseState(String pluginId);

    /**
     * Has given plugin valid license.
     * 
     * @param pluginId
     *            plugin id
     * @return true, when plugin license is valid.
     */
    boolean hasValidLicense(String pluginId);

    /**
     * Has all plugin valid license.
     * 
     * @return true, when all plugins has valid license
     */
    boolean hasAllPluginLicense();

    /**
     * Provide list of license plugins ids.
     * 
     * @return stored license plugins ids
     */
    List<String> getPluginsWithLicense();

    /**
     * Provide number of days left of the trial license of given plugin.
     * <br>
     * If given plugin has no license or its license is not trial license than
     * return 0.
     *
     * @param pluginId
     *            the plugin id
     * @return number of days left of trial
     */
    long getTrialDaysLeft(String pluginId);

    /**
     * Has trial license active.
     *
     * @param pluginId
     *            the plugin id
     * @return true, if trial license is active
     */
    boolean hasTrialLicenseActive(String pluginId);
}
