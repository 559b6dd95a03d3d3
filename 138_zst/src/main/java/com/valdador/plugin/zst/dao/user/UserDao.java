/*
 * Data-access contract for User with Long keys, declaring nothing beyond BaseDao.
 */
package com.valdador.plugin.zst.dao.user;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.user.User;

public interface UserDao extends BaseDao<User,Long> {

}
