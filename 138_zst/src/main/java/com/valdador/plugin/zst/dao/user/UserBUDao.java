/*
 * Data-access contract for UserBU with Long keys, declaring nothing beyond BaseDao.
 */
package com.valdador.plugin.zst.dao.user;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.user.UserBU;

public interface UserBUDao extends BaseDao<UserBU, Long>{}
