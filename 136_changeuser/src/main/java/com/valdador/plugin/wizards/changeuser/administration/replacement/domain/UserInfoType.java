/*
 * Chooses which part of a UserReplacementInfo supplies the replacement value. Each constant holds
 * a getter reference, and extract applies that getter to the given info.
 */
package com.valdador.plugin.wizards.changeuser.administration.replacement.domain;

import com.valdador.plugin.wizards.changeuser.replacement.UserReplacementInfo;

import java.util.function.Function;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum UserInfoType {

    /**
     * Replacement stores these constants by name, so renaming a constant stops existing rows from
     * mapping to it.
     */
    LOGIN(UserReplacementInfo::getUsername),
    FULLNAME(UserReplacementInfo::getFullName);

    private Function<UserReplacementInfo, String> replacementDataExtractor;

    public String extract(UserReplacementInfo info) {
        return replacementDataExtractor.apply(info);
    }
}
