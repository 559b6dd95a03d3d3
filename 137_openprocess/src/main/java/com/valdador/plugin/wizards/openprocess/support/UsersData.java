package com.valdador.plugin.wizards.openprocess.support;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The users to choose from.
 */
@Getter
@AllArgsConstructor
public class UsersData {
    private final List<UserData> data;
}
