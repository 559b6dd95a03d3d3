/*
 * Binds the generic service contract to UmUser entities, Long keys and UserDao.
 */
package com.valdador.plugin.um.service;

import com.valdador.plugin.um.dao.UserDao;
import com.valdador.plugin.um.model.UmUser;

public interface UserService extends BaseService<UmUser, Long, UserDao> {

}
