/*
 * Supplies the user name stored as the "username" session attribute of the current request. It
 * throws IllegalStateException when there is no request or that attribute is absent.
 */
package com.valdador.plugin.dataviewer.service.persmission;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class UserContext {

    public static String userName() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            String username = (String) attributes.getAttribute("username", RequestAttributes.SCOPE_SESSION);
            if (username != null) {
                return username;
            }
        }
        throw new IllegalStateException("UserContext is not active!");
    }

}
