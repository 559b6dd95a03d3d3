/*
 * Service contract for UserBU records, adding a business-unit membership check to the generic base
 * service operations.
 */
package com.valdador.plugin.zst.service.user;

import com.valdador.plugin.zst.dao.user.UserBUDao;
import com.valdador.plugin.zst.model.user.UserBU;
import com.valdador.plugin.zst.service.BaseService;

import java.util.List;

public interface UserBUService extends BaseService<UserBU, Long, UserBUDao> {
	
	/**
	 * Returns true when the user with this identifier has at least one UserBU row whose name is in
	 * the list.
	 */
	boolean belongToBU(String userId, List<String> buNames);
	
}
