/*
 * Guards store operations behind the "system.admin" right. hasFullAccess checks it for the current
 * user's name, and verifyFullAccess turns a refusal into ForbiddenException.
 */
package com.valdador.plugin.suncodestore;

import com.talrarex.util.Authorization;
import com.valdador.pwfl.administration.user.UserContext;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

public final class Access {

    public static boolean hasFullAccess() {
        // A checkRight result of zero counts as granted, and any other value is a refusal.
        return Authorization.checkRight("system.admin", UserContext.current().getUser().getUserName(), false, false) == 0;
    }

    public static void verifyFullAccess() {
        if ( ! hasFullAccess()) {
            throw new ForbiddenException();
        }
    }

    private Access() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Spring maps this exception to HTTP 403 when it escapes a request handler.
     */
    @ResponseStatus(HttpStatus.FORBIDDEN)
    public static class ForbiddenException extends RuntimeException {
    }

}
