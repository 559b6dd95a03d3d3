package com.valdador.plugin.wizards.changeuser.support;

import java.util.List;

import lombok.Data;

/**
 * The users to choose from.
 */
@Data
public class UsersData {
    private List<UserData> data;
}
