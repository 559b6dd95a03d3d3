/*
 * Static helpers that find the current user from Spring's thread-bound request context. They read
 * the "username" attribute from the HTTP session and resolve it, with its "groups" loaded, through
 * the user service. Calling either helper outside a request thread fails fast with
 * IllegalStateException.
 */
package com.valdador.plugin.favourites.util;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.util.ServiceFactory;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public abstract class SessionUtils {

    public static String getCurrentUserName() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes == null)
            throw new IllegalStateException("Invocation is outside of servlet request");

        // Returns null when the session has no "username" attribute.
        return (String) attributes.getAttribute("username", RequestAttributes.SCOPE_SESSION);
    }

    public static User getCurrentUser() {
        String username = getCurrentUserName();
        final User user = ServiceFactory.getUserService().getUser(username, new String[] { "groups" });
        // An unknown name is an error rather than a null result, so callers can use the user
        // directly.
        if (user == null)
            throw new IllegalStateException("Current session user [" + username + "] does not exists");

        return user;
    }

}
