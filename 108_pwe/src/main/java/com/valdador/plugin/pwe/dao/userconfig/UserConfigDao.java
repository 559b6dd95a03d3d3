/*
 * Declares a lookup of the UserConfig stored for one user id.
 */
package com.valdador.plugin.pwe.dao.userconfig;

import com.valdador.plugin.pwe.model.userconfig.UserConfig;
import com.valdador.pwfl.support.EditableDao;

public interface UserConfigDao extends EditableDao<UserConfig, Long> {

    UserConfig getForUser(String userId);
}
