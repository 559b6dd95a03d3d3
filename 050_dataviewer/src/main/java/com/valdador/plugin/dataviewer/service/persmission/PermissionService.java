/*
 * Decides whether the current session user may open a menu, based on the menu's configured user
 * and group lists. The check is wrapped in a Condition that reads the user name and consults the
 * cache each time it is evaluated. Answers from the user list are stored with put. Answers from
 * the group lookup, which reads the user's groups inside a Hibernate transaction, are stored with
 * putTemporarily.
 */
package com.valdador.plugin.dataviewer.service.persmission;

import com.valdador.plugin.dataviewer.configuration.Menu;
import com.valdador.plugin.dataviewer.configuration.Permissions;
import com.valdador.plugin.dataviewer.service.configuration.ConfigurationService;
import com.valdador.plugin.framework.support.Condition;
import com.valdador.plugin.framework.support.ConditionSupport;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.transaction.TransactionManagerFactory;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class PermissionService {

    private static final Logger log = LoggerFactory.getLogger(PermissionService.class);

    @Autowired
    private UserService userService;

    @Autowired
    private ConfigurationService configurationService;

    @Autowired
    private PermissionCache permissionCache;

    public void validatePermission(String menuId) {
        // A false result, including one caused by an error during the check, becomes a
        // PermissionException.
        if (!hasPermissionToMenu(menuId)) {
            throw new PermissionException();
        }
    }

    public boolean hasPermissionToMenu(String menuId) {
        return createCondition(menuId).isFulfilled();
    }

    public Condition createCondition(final String menuId) {
        return new ConditionSupport() {
            @Override
            public boolean isFulfilled() {
                // Called outside the try, so a missing request or session user name escapes as an
                // IllegalStateException instead of yielding false.
                String userName = UserContext.userName();
                try {
                    MenuUserPair key = MenuUserPair.builder()
                            .menuId(menuId)
                            .username(userName)
                            .build();
                    // A cached answer for this menu and user pair skips the configuration and
                    // database lookups.
                    Optional<Boolean> optionalBoolean = permissionCache.get(key);
                    if (optionalBoolean.isPresent()) {
                        return optionalBoolean.get();
                    }
                    return isFullfilled(key);
                } catch (Exception ex) {
                    log.error("Error while checking permissions for menu " + menuId + "  for user " + userName, ex);
                    return false;
                }
            }
        };
    }

    private Boolean isFullfilled(MenuUserPair pair) {
        Menu menu = getMenu(pair);
        Permissions permissions = menu.getPermissions();
        List<String> usernames = permissions.getUsers();
        List<String> groupNames = permissions.getGroups();

        // A definite answer from the user list is cached with put. Otherwise the group check runs
        // and its result is cached with putTemporarily.
        Optional<Boolean> optionalValue = checkCachable(pair, usernames, groupNames);
        if (optionalValue.isPresent()) {
            Boolean value = optionalValue.get();
            permissionCache.put(pair, value);
            return value;
        }
        Boolean weakValue = checkWeakCachable(pair, groupNames);
        permissionCache.putTemporarily(pair, weakValue);
        return weakValue;
    }

    private Optional<Boolean> checkCachable(MenuUserPair pair, List<String> usernames, List<String> groupNames) {
        // A menu with no users and no groups is closed to everyone, and that answer is final.
        if (usernames.isEmpty() && groupNames.isEmpty()) {
            return Optional.of(false);
        }
        boolean usernameMatches = usernames.stream().anyMatch(
                username -> username.equals(pair.getUsername())
        );
        if (usernameMatches) {
            return Optional.of(true);
        }
        // A missing name match is not yet a denial, because group membership may still grant
        // access. If the groups list is empty, the group check then returns false.
        return Optional.empty();
    }

    private Boolean checkWeakCachable(MenuUserPair pair, List<String> groupNames) {
        PlatformTransactionManager manager = TransactionManagerFactory.getHibernateTransactionManager();
        // Runs in a transaction so the user and its groups are loaded together. Access is granted
        // when any of the user's group names equals any configured group name.
        return new TransactionTemplate(manager).execute(status -> {
            User user = userService.getUser(pair.getUsername(), "groups");
            return user.getGroups().stream().anyMatch(
                    (group) -> groupNames.stream().anyMatch(permissionGroupName -> permissionGroupName.equals(group.getName()))
            );
        });
    }

    private Menu getMenu(MenuUserPair pair) {
        // An unknown menu id throws IllegalArgumentException, which createCondition turns into
        // false.
        return configurationService.getConfiguration().getMenus().stream()
                .filter((menuItem) -> menuItem.getId().equals(pair.getMenuId()))
                .findFirst()
                .orElseThrow(IllegalArgumentException::new);
    }
}
