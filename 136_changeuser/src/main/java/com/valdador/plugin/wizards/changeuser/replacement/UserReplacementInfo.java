package com.valdador.plugin.wizards.changeuser.replacement;

import lombok.Builder;
import lombok.Getter;

/**
 * The details of a user that a variable may hold.
 */
@Getter
@Builder
public class UserReplacementInfo {

    private final String username;
    private final String firstName;
    private final String lastName;

    /** First and last name separated by a space, as the user's full name; missing parts are left out. */
    public String getFullName() {
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }
}
