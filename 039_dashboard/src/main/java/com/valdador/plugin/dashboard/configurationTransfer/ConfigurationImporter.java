/*
 * Recreates dashboards from an exported configuration. importConfig checks that the root belongs
 * to this plugin. When the root and at least one dashboard are selected, importDashboards loads
 * all users, groups, installed gadget keys and existing dashboards once. It then creates each
 * selected dashboard and attaches its primary assignments, shares and gadgets, resolving names
 * against those preloaded lists. PluginsException is unchecked, so under Spring's default rules a
 * throw midway rolls back the dashboards already created in the same importConfig call.
 */
package com.valdador.plugin.dashboard.configurationTransfer;

import com.valdador.plugin.dashboard.Dashboard;
import com.valdador.plugin.dashboard.DashboardService;
import com.valdador.plugin.dashboard.DashboardSharingService;
import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.configurationTransfer.dto.ConfigurationDtoDashboardRoot;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDashboard;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDashboardShare;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDefaultDashboard;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets.ConfigurationDtoDashboardGadget;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets.ConfigurationDtoDashboardGadgetProperty;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets.ConfigurationDtoGadgetLayout;
import com.valdador.plugin.dashboard.gadget.GadgetDefinition;
import com.valdador.plugin.dashboard.gadget.Layout;
import com.valdador.plugin.dashboard.gadget.Property;
import com.valdador.plugin.dashboard.internal.DashboardGadget;
import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.plugin.dashboard.persistence.DashboardDao;
import com.valdador.plugin.framework.Module;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserGroupFinder;
import com.valdador.pwfl.configuration.audit.ConfigurationTransferAudit;
import com.valdador.pwfl.configuration.dto.ConfigurationDtoConfigObject;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationTransferSupportService;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMap;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMapping;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ConfigurationImporter {

    private static final Logger log = LoggerFactory.getLogger(ConfigurationImporter.class);
    /**
     * Only properties named "view" or "set" may fall back, in decodePropertyValue, to a value
     * rewritten for the admin user.
     */
    private static final List<String> PROPERTIES_THAT_COULD_BE_TRANSFERRED_TO_ADMIN = Arrays.asList("view", "set");
    @Autowired
    private Plugin plugin;
    @Autowired
    private DashboardService dashboardService;
    @Autowired
    private UserFinder userFinder;
    @Autowired
    private UserGroupFinder userGroupFinder;
    @Autowired
    private DashboardSharingService sharingService;
    @Autowired
    private DashboardDao dashboardDao;
    @Autowired
    private PluginConfigurationTransferSupportService pluginConfigurationTransferSupportService;
    @Autowired
    private PluginFramework pluginFramework;

    @Transactional
    public void importConfig(PluginConfigurationDtoRoot configuration, ConfigurationTransferAudit importAudit) {
        if (!plugin.getKey().equals(configuration.getPluginId())) {
            throw new PluginsException("The configuration object is not the Dashboard plugin configuration");
        }
        ConfigurationDtoDashboardRoot config = (ConfigurationDtoDashboardRoot) configuration;
        // Nothing is imported when the root is unselected or no dashboard element is selected.
        if (config.getMetadata().isSelected() && !config.getDashboards().getOnlySelectedElements().isEmpty()) {
            importDashboards(config.getDashboards().getOnlySelectedElements(), importAudit);
        }
    }

    private void importDashboards(List<ConfigurationDtoDashboard> dashboards, ConfigurationTransferAudit importAudit) {
        // These are snapshots taken before the loop; dashboards created in this loop are not added
        // to dashboardsInBase, so the existence check below does not see them.
        List<User> allUsersInBase = userFinder.getAll();
        List<UserGroup> allGroupsInBase = userGroupFinder.getAll();
        List<String> allInstalledGadgets = getAllInstalledGadgets();
        List<UserDashboard> dashboardsInBase = dashboardService.getAll();
        for (ConfigurationDtoDashboard dashboardDto : dashboards) {
            if (dashboardDto.getMetadata().isSelected()) {
                Dashboard newDashboard;
                // The owner decides the path: owner found, owner missing but dashboard shared
                // (created under admin), or owner missing and unshared (the whole import aborts).
                Optional<User> user = getUser(allUsersInBase, dashboardDto.getOwner());
                if (user.isPresent()) {
                    // A dashboard with the same name and owner username causes a skip, not an
                    // update, so the DTO's defaults, shares and gadgets are ignored as well.
                    if (checkDashboardExistsInBase(dashboardDto.getName(), dashboardDto.getOwner(), dashboardsInBase)) {
                        log.warn("Dashboard + " + dashboardDto.getName() + " assigned to user " + dashboardDto.getOwner()
                                + " exist in base. Dashboard skipped");
                        continue;
                    }
                    newDashboard = dashboardService.createDashboard(
                            user.get(), dashboardDto.getName(), dashboardDto.getDescription()
                    );
                } else if (dashboardDto.getShares() != null && !dashboardDto.getShares().getList().isEmpty()) {
                    //owner not exist but dashboard is shared so it will be assigned to admin user
                    log.info("Owner of public dashboard '" + dashboardDto.getName() + "' - " + dashboardDto.getOwner() +
                            " not exist in base. Dashboard will be assigned to admin user");
                    // The fallback owner is the user named "admin"; if none exists, the whole
                    // import fails.
                    Optional<User> admin = getUser(allUsersInBase, "admin");
                    if (!admin.isPresent()) {
                        throw new PluginsException("User admin not exist");
                    }
                    // The missing owner's name is appended to tell copies apart under admin, e.g.
                    // dashboard "Sales" of absent owner "u1" becomes "Sales-u1".
                    String newDashboardName = dashboardDto.getName() + "-" + dashboardDto.getOwner();
                    if (checkDashboardExistsInBase(newDashboardName, admin.get().getUserName(), dashboardsInBase)) {
                        log.warn("Dashboard " + newDashboardName + " assigned to user " + admin.get().getUserName()
                                + " exist in base. Dashboard skipped");
                        continue;
                    }
                    newDashboard = dashboardService.createDashboard(
                            admin.get(), newDashboardName, dashboardDto.getDescription()
                    );
                } else {
                    //owner not exist and dashboard is not shared no import
                    throw new PluginsException("Dashboard [ " + dashboardDto.getName() + " ] owner ["
                            + dashboardDto.getOwner() + " ] not exist");
                }
                // Each section (defaults, shares, gadgets) is applied only when it is present and
                // selected, and only its selected elements are passed on.
                if (isForImport(dashboardDto.getDefaults())) {
                    importDefaults(
                            newDashboard, dashboardDto.getDefaults().getOnlySelectedElements(), allUsersInBase,
                            allGroupsInBase
                    );
                }
                if (isForImport(dashboardDto.getShares())) {
                    importShares(
                            newDashboard, dashboardDto.getShares().getOnlySelectedElements(), allUsersInBase,
                            allGroupsInBase
                    );
                }
                if (isForImport(dashboardDto.getGadgets())) {
                    importGadgets(
                            newDashboard, dashboardDto.getGadgets().getOnlySelectedElements(),
                            allInstalledGadgets
                    );
                }
                // Runs after all sections are attached; the audit records the final name, which is
                // the suffixed name for admin-owned copies.
                dashboardService.updateDashboard(newDashboard);
                importAudit.addElement("DASHBOARDS", newDashboard.getName());
            }
        }
    }

    /**
     * Name and owner username must both match exactly, case-sensitively.
     */
    private boolean checkDashboardExistsInBase(String dashboardName, String userName,
                                               List<UserDashboard> dashboardsInBase) {
        return dashboardsInBase.stream()
                .anyMatch(dashboard -> dashboard.getName().equals(dashboardName) &&
                        dashboard.getOwner().getUserName().equals(userName));
    }

    /**
     * An entry with a user name is applied to that user even if a group is also filled; entries
     * with neither are ignored.
     */
    private void importDefaults(Dashboard dashboard, List<ConfigurationDtoDefaultDashboard> defaults,
                                List<User> allUsers, List<UserGroup> allGroups) {
        if (!defaults.isEmpty()) {
            for (ConfigurationDtoDefaultDashboard defaultDashboard : defaults) {
                if (StringUtils.isNotBlank(defaultDashboard.getUser())) {
                    importDefaultsForUser(dashboard, allUsers, defaultDashboard);
                } else if (StringUtils.isNotBlank(defaultDashboard.getGroup())) {
                    importDefaultsForGroup(dashboard, allGroups, defaultDashboard);
                }
            }
        }
    }

    /**
     * An unknown group name is skipped silently, leaving no primary assignment.
     */
    private void importDefaultsForGroup(Dashboard dashboard, List<UserGroup> allGroups,
                                        ConfigurationDtoDefaultDashboard defaultDashboard) {
        Optional<UserGroup> group = getGroup(allGroups, defaultDashboard.getGroup());
        group.ifPresent(userGroup -> dashboardService.setGroupPrimaryDashboard(userGroup, dashboard));
    }

    /**
     * An unknown user name is skipped silently.
     */
    private void importDefaultsForUser(Dashboard dashboard, List<User> allUsers,
                                       ConfigurationDtoDefaultDashboard defaultDashboard) {
        getUser(allUsers, defaultDashboard.getUser())
                .ifPresent(user -> dashboardService.setUserPrimaryDashboard(user, dashboard));
    }

    /**
     * Share types are matched as exact strings; any other value, including a lowercase variant,
     * aborts the import, and a null type makes the switch throw NullPointerException.
     */
    private void importShares(Dashboard dashboard, List<ConfigurationDtoDashboardShare> shares,
                              List<User> allUsers, List<UserGroup> allGroups) {
        if (!shares.isEmpty()) {
            for (ConfigurationDtoDashboardShare share : shares) {
                switch (share.getType()) {
                    case "USER":
                        importSharesForUser(dashboard, allUsers, share);
                        break;
                    case "GROUP":
                        importSharesForGroup(dashboard, allGroups, share);
                        break;
                    case "ALL":
                        // A share of type ALL needs no resource, so its resource field is not
                        // read.
                        sharingService.shareToEveryone(dashboard);
                        break;
                    default:
                        throw new PluginsException("Unknown dashboard [ " + dashboard.getName()
                                + " ] share  type " + share.getType());
                }
            }
        }
    }

    /**
     * The resource is a group name; an unknown group is skipped silently.
     */
    private void importSharesForGroup(Dashboard dashboard, List<UserGroup> allGroups, ConfigurationDtoDashboardShare share) {
        Optional<UserGroup> group = getGroup(allGroups, share.getResource());
        group.ifPresent(userGroup -> sharingService.shareToGroup(userGroup, dashboard));
    }

    /**
     * The resource is a user name; an unknown user is skipped silently.
     */
    private void importSharesForUser(Dashboard dashboard, List<User> allUsers, ConfigurationDtoDashboardShare share) {
        Optional<User> user = getUser(allUsers, share.getResource());
        user.ifPresent(value -> sharingService.shareToUser(value, dashboard));
    }

    private void importGadgets(Dashboard dashboard, List<ConfigurationDtoDashboardGadget> gadgets, List<String> allInstalledGadgets) {
        if (!gadgets.isEmpty()) {
            // The cast reaches the gadget collection; a Dashboard of any other type would raise
            // ClassCastException.
            UserDashboard userDashboard = (UserDashboard) dashboard;
            for (ConfigurationDtoDashboardGadget gadgetDto : gadgets) {
                // Gadgets whose key is not among the installed gadget module keys are dropped
                // silently, for example when their plugin is not installed.
                if (gadgetDto.getMetadata().isSelected() && allInstalledGadgets.contains(gadgetDto.getKey())) {
                    Gadget addedGadget = dashboardService.addGadget(dashboard, gadgetDto.getKey());
                    // The new gadget's layout and properties are overwritten from the DTO before
                    // it is appended to the dashboard's gadget list.
                    importGadgetLayout(gadgetDto.getLayout(), addedGadget.getLayout());
                    importGadgetProperties(gadgetDto, addedGadget.getProperties());
                    userDashboard.getDashboardGadgets().add((DashboardGadget) addedGadget);
                }
            }
            // A single merge runs after the loop, even when no gadget passed the filter.
            dashboardDao.merge(userDashboard);
        }
    }

    /**
     * Copies the collapsed flag, height, width, order and horizontal position from the exported
     * layout.
     */
    private void importGadgetLayout(ConfigurationDtoGadgetLayout layoutDto, Layout layout) {
        layout.setCollapsed(layoutDto.isCollapsed());
        layout.setHeight(layoutDto.getHeight());
        layout.setWidth(layoutDto.getWidth());
        layout.setOrder(layoutDto.getOrder());
        layout.setPositionX(layoutDto.getPositionX());
    }

    private void importGadgetProperties(ConfigurationDtoDashboardGadget gadgetDto, Map<String, Property<?>> gadgetProperties) {
        // The mapping is fetched by the gadget's plugin key, not by the gadget key; the gadget key
        // is combined with it later in decodePropertyValue.
        List<PluginConfigurationPropertiesMapping> propertiesMapping =
                pluginConfigurationTransferSupportService.getMapping(gadgetDto.getPluginKey());
        List<ConfigurationDtoDashboardGadgetProperty> properties = gadgetDto.getProperties().getOnlySelectedElements();
        for (ConfigurationDtoDashboardGadgetProperty propertyDto : properties) {
            String value = decodePropertyValue(gadgetDto.getKey(), propertyDto, propertiesMapping);
            // A NumberFormatException from setRawValue skips only this property with a warning,
            // and the loop goes on with the next one.
            try {
                gadgetProperties.get(propertyDto.getName()).setRawValue(value);
            } catch (NumberFormatException ex) {
                log.warn("Gadget " + gadgetDto.getKey() + " property name " + propertyDto.getName() + " skipped: NumberFormatException " + ex.getMessage());
            }
        }
    }

    /**
     * Installed gadgets are identified by their complete module key, which is the form compared
     * against DTO gadget keys in importGadgets.
     */
    private List<String> getAllInstalledGadgets() {
        List<Module<GadgetDefinition>> gadgetModules = pluginFramework.getModules(GadgetDefinition.class);
        return gadgetModules.stream().map(g -> g.getKey().getCompleteKey()).collect(Collectors.toList());
    }


    private String decodePropertyValue(String gadgetKey, ConfigurationDtoDashboardGadgetProperty propertyDto,
                                       List<PluginConfigurationPropertiesMapping> propertiesMapping) {
        // Mapping entries are keyed by gadget key, a dash and the property name, e.g. gadget "g"
        // with property "view" looks up "g-view"; the first entry with that name decides the
        // result.
        String mappingPropertyName = gadgetKey + "-" + propertyDto.getName();
        for (PluginConfigurationPropertiesMapping propertyMapping : propertiesMapping) {
            if (propertyMapping.getPropertyName().equals(mappingPropertyName)) {
                // First tries the value exactly as exported.
                Optional<String> baseValue = propertyMapping.getBaseValue(propertyDto.getValue());
                if (baseValue.isPresent()) {
                    return baseValue.get();
                }
                // no matching user or group, so if the property could be transferred to admin,
                // try the admin variant of the value
                if (PROPERTIES_THAT_COULD_BE_TRANSFERRED_TO_ADMIN.contains(propertyDto.getName()) &&
                        propertyDto.getValue().contains(PluginConfigurationPropertiesMap.PROPERTY_VALUE_SEPARATOR)) {

                    // Rewrites name, separator, user into name-user, separator, admin to match the
                    // renamed admin copy, e.g. "Sales<sep>u1" becomes "Sales-u1<sep>admin"; split
                    // treats the separator as a regular expression, and any parts after the second
                    // are dropped.
                    String[] splitValue = propertyDto.getValue().split(PluginConfigurationPropertiesMap.PROPERTY_VALUE_SEPARATOR);
                    String name = splitValue[0];
                    String userName = splitValue[1];
                    String newValue = name + "-" + userName + PluginConfigurationPropertiesMap.PROPERTY_VALUE_SEPARATOR + "admin";
                    baseValue = propertyMapping.getBaseValue(newValue);
                    if (baseValue.isPresent()) {
                        return baseValue.get();
                    }
                }
                //no replacement value, the original value is kept
                return propertyDto.getValue();
            }
        }
        // Without a mapping entry for this property, the exported value is used unchanged.
        return propertyDto.getValue();
    }

    /**
     * A null section, such as a dashboard exported without shares, counts as not selected.
     */
    private boolean isForImport(ConfigurationDtoConfigObject object) {
        return object != null && object.getMetadata().isSelected();
    }

    /**
     * A blank name returns empty without scanning; otherwise the first user whose name matches
     * exactly, case-sensitively, is returned.
     */
    private Optional<User> getUser(List<User> allUsers, String userName) {
        Optional<User> user = Optional.empty();
        if (StringUtils.isNotBlank(userName)) {
            user = allUsers.stream()
                    .filter(u -> u.getUserName().equals(userName))
                    .findFirst();

        }
        return user;
    }

    /**
     * A blank name returns empty without scanning; otherwise the first group whose name matches
     * exactly is returned.
     */
    private Optional<UserGroup> getGroup(List<UserGroup> allGroups, String groupName) {
        Optional<UserGroup> group = Optional.empty();
        if (StringUtils.isNotBlank(groupName)) {
            group = allGroups.stream()
                    .filter(g -> g.getName().equals(groupName))
                    .findFirst();
        }
        return group;
    }
}
