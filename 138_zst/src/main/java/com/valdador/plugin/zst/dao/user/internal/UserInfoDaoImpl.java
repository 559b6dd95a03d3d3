/*
 * Spring repository bean satisfying UserInfoDao with Long keys; every operation comes from
 * BaseDaoImpl unchanged.
 */
package com.valdador.plugin.zst.dao.user.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.user.UserInfoDao;
import com.valdador.plugin.zst.model.user.UserInfo;

import org.springframework.stereotype.Repository;

@Repository
public class UserInfoDaoImpl extends BaseDaoImpl<UserInfo,Long> implements UserInfoDao {

}
