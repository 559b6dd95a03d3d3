package com.valdador.plugin.wizards.changeuser.support;

import lombok.Data;

/**
 * A user to choose: login, shown name, the activity it is offered for and whether it is chosen
 * already.
 */
@Data
public class UserData {
    private String userId;
    private String userName;
    private String activityId;
    private boolean forceSelected;
}
