/*
 * Service contract for UserInfo records; it adds nothing to the generic base service bound to
 * UserInfoDao.
 */
package com.valdador.plugin.zst.service.user;

import com.valdador.plugin.zst.dao.user.UserInfoDao;
import com.valdador.plugin.zst.model.user.UserInfo;
import com.valdador.plugin.zst.service.BaseService;

public interface UserInfoService extends BaseService<UserInfo, Long, UserInfoDao> {

}
