/*
 * Spring repository bean satisfying UserBUDao with Long keys; every operation comes from
 * BaseDaoImpl.
 */
package com.valdador.plugin.zst.dao.user.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.user.UserBUDao;
import com.valdador.plugin.zst.model.user.UserBU;

import org.springframework.stereotype.Repository;

@Repository
public class UserBUDaoImpl extends BaseDaoImpl<UserBU,Long> implements UserBUDao{}
