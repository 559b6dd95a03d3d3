/*
 * Checks the current user's system administration right by user name and throws
 * NotFullRightsException unless the check passes. Controllers call it before doing any work, so
 * the exception ends the request.
 */
package com.valdador.plugin.wizards.changeuser.administration;

import com.talrarex.util.Authorization;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.web.security.exception.NotFullRightsException;

import org.springframework.stereotype.Service;

@Service
public class AuthorizationServiceImpl implements AuthorizationService {

    @Override
    public void assertFullAdministrationRights() {
        try {
            String name = UserContext.current().getUser().getUserName();
            int right = Authorization.checkRight("system.admin", name, false, false);
            // Only a result of 0 passes; every other value is refused.
            if (right != 0) {
                throw new NotFullRightsException();
            }
        } catch (IllegalStateException e) {
            // A failure to read the rights is passed on unchecked.
            throw new RuntimeException(e);
        }
    }
}
