/*
 * Throws SecurityException unless the authorization check of the current user's name against the
 * "system.admin" right returns 0.
 */
package com.valdador.plugin.utils.authorization;

import com.talrarex.util.Authorization;
import com.valdador.pwfl.administration.user.UserContext;

public class AuthorizationUtil {

    public static void assertAdministrationRights() {
        try {
            String name = UserContext.current().getUser().getUserName();
            int right = Authorization.checkRight("system.admin", name, false, false);
            if (right != 0)
                throw new SecurityException("User has not administration rights!");
        } catch (Throwable e) {
            // Errors from the user lookup or from the check reach the caller unchanged.
            throw e;
        }
    }
}
