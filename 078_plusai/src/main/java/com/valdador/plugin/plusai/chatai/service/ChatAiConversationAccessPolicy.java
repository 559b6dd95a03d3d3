/*
 * Static rule for reading a conversation: shared ones are open to all users, others only to their
 * creator, compared case-sensitively after trimming.
 */
package com.valdador.plugin.plusai.chatai.service;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

/**
 * Decides whether a conversation can be read by a specific user.
 */
public final class ChatAiConversationAccessPolicy {

    private ChatAiConversationAccessPolicy() {
    }

    public static boolean isReadAllowed(
            final boolean shared,
            final String conversationCreator,
            final String requestingUser
    ) {
        if (shared) {
            return true;
        }
        // A blank requesting user is refused even when the creator is blank too, although both
        // would trim to null and compare equal.
        return StringUtils.isNotBlank(requestingUser)
                && Strings.CS.equals(
                StringUtils.trimToNull(conversationCreator),
                StringUtils.trimToNull(requestingUser)
        );
    }
}
