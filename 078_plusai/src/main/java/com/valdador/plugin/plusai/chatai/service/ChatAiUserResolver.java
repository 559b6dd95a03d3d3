/*
 * Returns the login of the user bound to the current UserContext, throwing SecurityException when
 * there is no context, no user or a blank user name.
 */
package com.valdador.plugin.plusai.chatai.service;

import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserInfo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Resolves the login name of the interactive user performing a Chat AI request.
 */
@Component
public class ChatAiUserResolver {

    /**
     * The same message is used for every failure, and the returned login has surrounding
     * whitespace trimmed.
     */
    public String requireCurrentUserLogin() {
        UserContext userContext = UserContext.current();
        if (userContext == null) {
            throw new SecurityException("Current user is not authenticated.");
        }
        UserInfo userInfo = userContext.getUser();
        if (userInfo == null || StringUtils.isBlank(userInfo.getUserName())) {
            throw new SecurityException("Current user is not authenticated.");
        }
        return userInfo.getUserName().trim();
    }
}
