/*
 * Data-access contract for UserInfo with Long keys, declaring nothing beyond BaseDao.
 */
package com.valdador.plugin.zst.dao.user;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.user.UserInfo;

public interface UserInfoDao extends BaseDao<UserInfo,Long> {

}
