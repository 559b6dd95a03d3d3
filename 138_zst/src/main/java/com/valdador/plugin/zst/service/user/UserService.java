/*
 * Service contract for User records, covering info sync, rights filtering and lookup by name.
 */
package com.valdador.plugin.zst.service.user;

import com.valdador.plugin.zst.dao.user.UserDao;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.BaseService;
import com.valdador.plugin.zst.util.Filter;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface UserService extends BaseService<User, Long, UserDao> {
	
	/**
	 * Creates a default UserInfo at level p for each user that has none.
	 */
	void syncUserInfo();
	
	/**
	 * Appends rights restrictions for the given user to a filter list.
	 */
	List<Filter> filterRights(List<Filter> filters, String object, String userId);
	
	/**
	 * Applies the same rights rules directly to a criteria query.
	 */
	void filterRights(DetachedCriteria dc, String object, String userId);

	/**
	 * Returns the one user with this name, or null when none or several match.
	 */
	User find(String firstName, String lastName);
	
}
