/*
 * Guards administrative operations: it reads the current user's name from the user context and
 * checks the system.admin right for it. Unless that check returns 0, it throws an HTTP 403
 * ResponseStatusException.
 */
package com.valdador.plugin.pluginconfigurationmanager.authorization;

import com.talrarex.util.Authorization;
import com.valdador.pwfl.administration.user.UserContext;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

public class AuthorizationUtil {

    public static void assertAdministrationRights() {
        String name = UserContext.current()
                .getUser()
                .getUserName();
        int right = Authorization.checkRight("system.admin", name, false, false);
        // Any nonzero result counts as denial, not just one particular code.
        if (right != 0) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "User has not administration rights");
        }
    }
}
