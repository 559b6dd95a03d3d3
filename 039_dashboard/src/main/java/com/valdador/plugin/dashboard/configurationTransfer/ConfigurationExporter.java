/*
 * Builds the exportable snapshot of the dashboard plugin's configuration. Every stored dashboard
 * is read from DashboardDao, together with all primary-dashboard assignments, and each is turned
 * into a DTO carrying its defaults, available gadgets and shares. exportConfig is transactional,
 * so the DAO reads and the walks over owners, gadgets and shares all run in one transaction.
 */
package com.valdador.plugin.dashboard.configurationTransfer;

import com.valdador.plugin.dashboard.configurationTransfer.dto.ConfigurationDtoDashboardRoot;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDashboard;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDashboardShare;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDashboardShareConverter;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDefaultDashboard;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDefaultDashboardConverter;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets.ConfigurationDtoDashboardGadget;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets.ConfigurationDtoDashboardGadgetConverter;
import com.valdador.plugin.dashboard.internal.PrimaryDashboard;
import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.plugin.dashboard.persistence.DashboardDao;
import com.valdador.plugin.dashboard.persistence.PrimaryDashboardDao;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ConfigurationExporter {

    @Autowired
    private Plugin plugin;
    @Autowired
    private DashboardDao dashboardDao;
    @Autowired
    private PrimaryDashboardDao primaryDashboardDao;
    @Autowired
    private ConfigurationDtoDashboardGadgetConverter configurationDtoDashboardGadgetConverter;

    @Transactional
    public PluginConfigurationDtoRoot exportConfig() {
        // The plugin key labels the root; ConfigurationImportOrder and ConfigurationImporter
        // reject roots whose plugin id differs from this key.
        return new ConfigurationDtoDashboardRoot(plugin.getKey(), "Dashboard", getAllDashboards());
    }

    private List<ConfigurationDtoDashboard> getAllDashboards() {
        List<ConfigurationDtoDashboard> dashboards = new LinkedList<>();
        List<UserDashboard> dashboardsInBase = dashboardDao.getAll();
        // Primary assignments are loaded once and then filtered in memory for each dashboard,
        // rather than queried per dashboard.
        List<PrimaryDashboard> defaultDashboardsInBase = primaryDashboardDao.getAll();
        for (UserDashboard dashboard : dashboardsInBase) {
            List<ConfigurationDtoDefaultDashboard> defaults = getDashboardDefaults(defaultDashboardsInBase, dashboard);
            List<ConfigurationDtoDashboardGadget> gadgets = getDashboardGadgets(dashboard);
            List<ConfigurationDtoDashboardShare> shares = getDashboardShares(dashboard);
            // The display value uses the owner object's own string form, while the owner field
            // below uses getUserName(), so the two can differ in text.
            String displayValue = dashboard.getName() + " ( " + dashboard.getOwner() + " )";
            dashboards.add(new ConfigurationDtoDashboard(
                    displayValue,
                    dashboard.getName(),
                    dashboard.getOwner().getUserName(),
                    dashboard.getCreationDate(),
                    dashboard.getDescription(),
                    defaults,
                    gadgets,
                    shares
            ));
        }
        // Sorting is case-insensitive on the display value, so dashboards sharing a name are
        // ordered by their owner text; the collector returns a new list in place of the
        // LinkedList.
        return dashboards.stream()
                .sorted(Comparator.comparing(v -> v.getMetadata().getDisplayValue(), String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());
    }

    /**
     * A fresh share converter is created on each call, while gadgets use the injected converter.
     */
    private List<ConfigurationDtoDashboardShare> getDashboardShares(UserDashboard dashboard) {
        return new ConfigurationDtoDashboardShareConverter().convertToDto(dashboard.getDashboardShares());
    }

    /**
     * Keeps only the assignments whose dashboard id equals this dashboard's id; each match becomes
     * one default DTO, and a dashboard that is nobody's default gets an empty list.
     */
    private List<ConfigurationDtoDefaultDashboard> getDashboardDefaults(List<PrimaryDashboard> defaultDashboardsInBase, UserDashboard dashboard) {
        return defaultDashboardsInBase.stream()
                .filter(dd -> dd.getDashboard().getId().equals(dashboard.getId()))
                .map(dd -> new ConfigurationDtoDefaultDashboardConverter().convertToDto(dd))
                .collect(Collectors.toList());
    }

    /**
     * Gadgets whose isAvailable() is false at export time are left out of the exported dashboard.
     */
    private List<ConfigurationDtoDashboardGadget> getDashboardGadgets(UserDashboard dashboard) {
        return dashboard.getDashboardGadgets()
                .stream()
                .filter(g -> g.isAvailable())
                .map(g -> configurationDtoDashboardGadgetConverter.convertToDto(g))
                .collect(Collectors.toList());
    }
}
