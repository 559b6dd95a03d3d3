/*
 * Declares cached lookups of user ids, users and project types, and a store of permission ids
 * keyed by type, object, user and team.
 */
package com.valdador.plugin.plusproject.core.cache;

import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.pwfl.administration.user.User;

public interface CacheService {

	Long getUserId(String userName);
	
	User loadUser(Long userId);
	
	ProjectType getProjectType(Long id);
	
	Long getPermId(Class<?> type, Long oid, Long userId, Long teamId);
	
	void putPermId(Class<?> type, Long oid, Long userId, Long teamId, Long id);
	
	void clean();
}
