/*
 * Maps a login to a display name for chat messages, using an optional caller-supplied map so each
 * login is looked up at most once per map.
 */
package com.valdador.plugin.plusai.chatai.service;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Resolves user logins to display names for Chat AI conversation messages.
 */
@Component
public class ChatAiUserDisplayResolver {

    @Autowired
    private UserService userService;

    /**
     * A null or blank login returns "" and is not cached, and a null cache disables caching. A
     * cached value may be the login itself when the lookup fell back.
     */
    public String resolveDisplayName(String login, Map<String, String> cache) {
        String trimmedLogin = StringUtils.trimToNull(login);
        if (trimmedLogin == null) {
            return "";
        }
        if (cache != null && cache.containsKey(trimmedLogin)) {
            return cache.get(trimmedLogin);
        }
        String displayName = lookupDisplayName(trimmedLogin);
        if (cache != null) {
            cache.put(trimmedLogin, displayName);
        }
        return displayName;
    }

    /**
     * Joins trimmed first and last names, so first "Ann" with a blank last name gives "Ann". A
     * missing user, both names blank, or any exception returns the login.
     */
    private String lookupDisplayName(String login) {
        try {
            User user = userService.getUser(login);
            if (user == null) {
                return login;
            }
            String fullName = StringUtils.trimToNull(
                    StringUtils.trimToEmpty(user.getFirstName()) + " " + StringUtils.trimToEmpty(user.getLastName())
            );
            return StringUtils.isNotBlank(fullName) ? fullName : login;
        } catch (Exception ex) {
            return login;
        }
    }
}
