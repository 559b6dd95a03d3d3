/*
 * Checks the current user's system.admin right and throws NotFullRightsException unless the check
 * returns 0.
 */
package com.valdador.plugin.wizards.attachdocuments.administration;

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
            if (right != 0) {
                throw new NotFullRightsException();
            }
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }

}
