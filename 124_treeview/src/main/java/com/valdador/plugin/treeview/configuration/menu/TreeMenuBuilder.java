/*
 * Adds a single tree-view entry to the top system menu, guarded by a permission condition derived
 * from the plugin configuration. menu() reads the raw JSON from ConfigurationService, parses it
 * with Gson into SimplifiedConfigurationModel, and reduces it through GroupedPermission. It then
 * builds the link and translated title and registers the entry. The condition captures the
 * permission list computed at build time and checks the current user each time it is evaluated. It
 * checks unrestricted nodes first, then the username, and only then loads the user's groups
 * through UserService. Any failure while building leaves the menu without the entry and only logs
 * a warning.
 */
package com.valdador.plugin.treeview.configuration.menu;

import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.support.Condition;
import com.valdador.plugin.framework.support.ConditionSupport;
import com.valdador.plugin.framework.web.support.MenuBuilder;
import com.valdador.plugin.framework.web.support.MenuEntry;
import com.valdador.plugin.treeview.configuration.menu.model.SimplifiedConfigurationModel;
import com.valdador.plugin.treeview.configuration.service.ConfigurationService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.web.ui.DivanteIcon;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TreeMenuBuilder implements MenuBuilder {

    private static final Logger log = LoggerFactory.getLogger(TreeMenuBuilder.class);
    private final Gson gson = new Gson();

    private static final String SECTION = "system.menu.top";
    private static final String MENU_ID = "tree-view";

    @Autowired
    private ConfigurationService configurationService;
    @Autowired
    private UserService userService;
    @Autowired
    private Plugin plugin;


    @Override
    public void menu(String keyPrefix, MenuBuilder.Builder builder) {
        String rawJson = configurationService.getRawJson();
        try {
            // Gson returns null for a null or empty string, so the next call then throws and the
            // catch below drops the entry.
            SimplifiedConfigurationModel simplifiedConfigurationModel = gson.fromJson(rawJson, SimplifiedConfigurationModel.class);

            List<GroupedPermission> groupedPermissions = GroupedPermission.createGroupedPermissions(simplifiedConfigurationModel);

            String pluginKey = plugin.getKey();
            // Builds "/plugin/<encoded key>/tree"; for a key "tree view" this gives
            // "/plugin/tree+view/tree", since URLEncoder encodes spaces as plus signs.
            String treeViewUrl = Joiner.on("/").join("/plugin", URLEncoder.encode(pluginKey, "UTF-8"), "tree");
            ServerTranslatedMessageSource messageSource = new ServerTranslatedMessageSource("treeview.menu.title", Translators.get(pluginKey));

            // The condition is created once here but evaluated later, per user, against this fixed
            // permission list.
            final List<Condition> conditions = Collections.singletonList(createCondition(groupedPermissions));
            builder.section(SECTION)
                    .addItem(new MenuEntry(MENU_ID, () -> treeViewUrl, messageSource, Integer.MAX_VALUE, conditions, DivanteIcon.SHARE.getCode()));

        } catch (Throwable ex) {
            // Only the message is logged, not the stack trace, and the menu item is silently
            // absent.
            log.warn("Cannot parse tree-view configuration, ex:" + ex.getMessage());
        }
    }

    /**
     * Checks are ordered cheapest first: an unrestricted node or a username match returns before
     * the user service is queried.
     */
    private Condition createCondition(List<GroupedPermission> groupedPermissions) {
        return new ConditionSupport() {
            @Override
            public boolean isFulfilled() {

                // No configured nodes means nobody sees the menu, the opposite of a node with
                // empty permissions.
                if (groupedPermissions.isEmpty()) {
                    return false;
                }

                //if some children node doesn't have any user or group assigned, everyone has permission to show tree-view
                boolean hasNonSpecifiedPermissionsNode = groupedPermissions.stream().anyMatch(groupedPermission ->
                        groupedPermission.getGroups().isEmpty() &&
                        groupedPermission.getUsers().isEmpty()
                );
                if (hasNonSpecifiedPermissionsNode) {
                    return true;
                }

                // Users from every node are pooled. With entries {users:[a]} and {groups:[G]},
                // user "a" matches here. User "b" in group G matches at the group step, and user
                // "c" sees nothing.
                List<String> flattenedUsers = groupedPermissions.stream()
                        .flatMap(
                                groupedPermission -> groupedPermission.getUsers().stream()
                        )
                        .collect(Collectors.toList());

                // Needs a logged-in user in UserContext. The same username is reused below to load
                // the groups.
                String username = UserContext.current().getUser().getUserName();
                boolean usernameMatches = flattenedUsers.stream().anyMatch(item -> item.equals(username));

                //if any of the current users username matches user permissions, show menu item
                if (usernameMatches) {
                    return true;
                }

                // Group names are pooled across all nodes just like users, so membership in a
                // group from any node is enough.
                List<String> flattenedGroups = groupedPermissions.stream()
                        .flatMap(groupedPermission -> groupedPermission.getGroups().stream())
                        .collect(Collectors.toList());

                // if some of the current user's group matches to permission groups
                // return true, otherwise false
                User user = userService.getUser(username, "groups");
                // Compares group names by exact, case-sensitive equality.
                return user.getGroups().stream().anyMatch(group ->
                        flattenedGroups.stream().anyMatch(permissionGroupName ->
                                permissionGroupName.equals(group.getName())
                        )
                );
            }
        };
    }


}
