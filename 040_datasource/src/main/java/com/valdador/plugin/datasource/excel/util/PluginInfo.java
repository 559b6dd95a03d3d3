/*
 * Checks that the Google Cloud integrator plugin is installed, active and licensed, throwing
 * IllegalArgumentException with a message for the first check that fails.
 */
package com.valdador.plugin.datasource.excel.util;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.pwfl.util.SpringContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class PluginInfo {

    private static final Logger log = LoggerFactory.getLogger(PluginInfo.class);
    public static final String GOOGLE_DRIVE_PLUGIN_KEY = "com.valdador.plugin-plus-google-cloud-integrator";
    /**
     * Looked up once when the class loads, so the Spring context must already be available before
     * PluginInfo is first touched.
     */
    private static final PluginFramework pluginFramework = SpringContext.getBean(PluginFramework.class);


    private PluginInfo() {
    }

    public static void checkGoogleCloudLicence() {
        Plugin plugin = pluginFramework.getPlugin(GOOGLE_DRIVE_PLUGIN_KEY);
        // The null check must run first so the later assertions never call methods on a missing
        // plugin.
        Assert.isTrue(plugin != null, "Google Cloud Plugin is not installed.");
        Assert.isTrue(plugin.getState() == Plugin.PluginState.ACTIVE, "Google Cloud Plugin is not running.");
        Assert.isTrue(plugin.hasValidLicense(), "Google Cloud Plugin does not have an active licence.");
    }

}
