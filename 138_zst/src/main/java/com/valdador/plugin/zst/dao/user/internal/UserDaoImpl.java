/*
 * Spring repository bean satisfying UserDao with Long keys; every operation comes from
 * BaseDaoImpl.
 */
package com.valdador.plugin.zst.dao.user.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.user.UserDao;
import com.valdador.plugin.zst.model.user.User;

import org.springframework.stereotype.Repository;

@Repository
public class UserDaoImpl extends BaseDaoImpl<User,Long> implements UserDao {

}
