package com.valdador.plugin.wizards.openprocess.support;

import lombok.Data;

/**
 * A user the opened activity can be given to: id, login and whether it is chosen already.
 */
@Data
public class UserData {
    private Long userId;
    private String userName;
    private boolean forceSelected;
}
