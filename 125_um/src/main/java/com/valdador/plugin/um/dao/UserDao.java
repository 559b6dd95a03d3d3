/*
 * Binds the generic data-access contract to UmUser entities keyed by Long.
 */
package com.valdador.plugin.um.dao;

import com.valdador.plugin.um.model.UmUser;

public interface UserDao extends BaseDao<UmUser, Long> {

}
