/*
 * Request-scoped Spring bean that loads the session's user once when the bean is created for a
 * request. The first rights query then reads that user's own resource rights and the rights of
 * each of its groups from the database. Every later permission check in the same request is
 * answered from those cached maps. The target-class proxy lets longer-lived beans hold it while
 * each request still gets its own instance.
 */
package com.valdador.plugin.favourites.support;

import com.talrarex.database.authorization.Right;
import com.talrarex.util.Authorization;
import com.valdador.plugin.favourites.util.SessionUtils;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.database.DBUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
@Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class UserHelper {

    private User user;
    private Map<String, Right> rights;
    private List<Map<String, Right>> groupsRights;

    @PostConstruct
    void init() {
        user = SessionUtils.getCurrentUser();
    }

    public User getUser() {
        return user;
    }

    public Map<String, Right> getRights() {
        // Loads on first call, so a request that never checks rights opens no database connection.
        if (rights == null) // handle lazy cache, instead of construct field time
            cacheRights();

        return rights;
    }

    public void checkRight(String rightLevel) {
        // Only level 0 (full) passes; a sub-right of 1 still throws.
        if (!hasRight(rightLevel))
            throw new UserNotAuthorizedException("User [" + user.getUserName() + "] does not have [" + rightLevel + "] permission");

    }

    /**
     * Checks if user or its group has any partial rights (full or sub) for given
     * right level
     */
    public boolean hasPartialRight(String rightLevel) {
        int right = getRightLevel(rightLevel);
        // Example: level 1 gives true here but false from hasRight; any other level gives false.
        return (right == 0 || right == 1);
    }

    /**
     * Checks if user or its group has full rights for given right level
     */
    public boolean hasRight(String rightLevel) {
        return getRightLevel(rightLevel) == 0;
    }

    /**
     * @return right level for specified path (0 - full, 1 - sub)
     */
    public int getRightLevel(String rightLevel) {
        // Throws IllegalArgumentException for null, empty or whitespace-only input.
        Assert.hasText(rightLevel, "Right level must not be empty");

        // Arguments are evaluated left to right, so getRights() fills groupsRights before the
        // field is read and passed on.
        return Authorization.checkRight(rightLevel, getRights(), groupsRights);
    }

    private void cacheRights() {
        Connection connection = null;
        try {
            connection = DBUtils.connectToDB();
            rights = Authorization.getResourceRights(connection, user.getUserName(), false);
            groupsRights = new ArrayList<>();
            // Group rights are read with true as the last flag, while the user's own rights use
            // false.
            for (String group : Authorization.GetGroups(connection, user.getUserName())) {
                groupsRights.add(Authorization.getResourceRights(connection, group, true));
            }
        } catch (Exception e) {
            throw new RuntimeException("Could not read user rights", e);
        } finally {
            // Runs on success and failure, so the connection is released either way.
            DBUtils.closeConnection(connection);
        }
    }
}
