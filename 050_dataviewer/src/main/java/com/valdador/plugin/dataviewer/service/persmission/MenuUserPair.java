package com.valdador.plugin.dataviewer.service.persmission;

import lombok.Builder;
import lombok.Value;

/**
 * A user (by name) and a menu (by id): the key of a permission.
 */
@Value
@Builder
public class MenuUserPair {

    String menuId;
    String username;

}
