/*
 * Computes the keys of other plugins whose gadgets appear in a dashboard configuration. It walks
 * every gadget of every dashboard, selected or not, and collects each plugin key that differs from
 * this plugin's own key.
 */
package com.valdador.plugin.dashboard.configurationTransfer;

import com.valdador.plugin.dashboard.configurationTransfer.dto.ConfigurationDtoDashboardRoot;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDashboard;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets.ConfigurationDtoDashboardGadget;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationImportOrder {

    @Autowired
    private Plugin plugin;

    public Set<String> importMeAfterPluginsIds(PluginConfigurationDtoRoot configuration) {
        // The plugin id is checked before the cast below, so a root from another plugin raises
        // PluginsException instead of ClassCastException.
        if (!plugin.getKey().equals(configuration.getPluginId())) {
            throw new PluginsException("The configuration object is not the Dashboard plugin configuration");
        }
        ConfigurationDtoDashboardRoot config = (ConfigurationDtoDashboardRoot) configuration;
        Set<String> plugins = new HashSet<>();
        // The HashSet removes duplicates, so many gadgets from one plugin add its key once; a
        // gadget with a null plugin key adds null, because the equals check is false.
        for (ConfigurationDtoDashboard dashboard : config.getDashboards().getList()) {
            for (ConfigurationDtoDashboardGadget gadget : dashboard.getGadgets().getList()) {
                String gadgetPluginId = gadget.getPluginKey();
                if (!plugin.getKey().equals(gadgetPluginId)) {
                    plugins.add(gadgetPluginId);
                }
            }
        }
        return plugins;
    }
}
