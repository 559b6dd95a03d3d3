/*
 * Registers the UmUser data-access bean under the name umUserDao, with its operations inherited
 * from BaseDaoImpl.
 */
package com.valdador.plugin.um.dao.internal;

import com.valdador.plugin.um.dao.UserDao;
import com.valdador.plugin.um.model.UmUser;

import org.springframework.stereotype.Repository;

@Repository("umUserDao")
public class UserDaoImpl extends BaseDaoImpl<UmUser, Long> implements UserDao {

}
