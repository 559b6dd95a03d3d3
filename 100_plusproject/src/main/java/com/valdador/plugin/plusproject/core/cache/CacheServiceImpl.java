/*
 * Keeps three in-memory maps: user names to ids, project type ids to types, and permission keys to
 * ids. afterPropertiesSet fills the first two from all users and project types at startup. A later
 * miss on a user name or a type id falls back to the matching service and stores the result.
 * Permission ids enter the cache only through putPermId. clean empties all three maps, after which
 * user ids and types are reloaded one entry at a time as they are requested.
 */
package com.valdador.plugin.plusproject.core.cache;

import com.valdador.plugin.plusproject.core.exception.user.UserNotFoundException;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.project.ProjectTypeService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class CacheServiceImpl implements InitializingBean, CacheService {

	private Map<String, Long> userIds = new HashMap<>();
	private Map<Long, ProjectType> types = new HashMap<>();
	private Map<ObjectPermissionKey, Long> permIds = new HashMap<>();
	
	@Autowired
	private UserService us;
	@Autowired
	private UserFinder uf;
	@Autowired
	private SessionFactory sf;
	@Autowired
	private ProjectTypeService pts;
	
	public Long getUserId(String userName) {
		Long userId = userIds.get(userName);
		if (userId == null) {
			User user = us.getUser(userName);
			if (user == null) {
				// An unknown name throws instead of being cached, so every later call for that
				// name queries the service again.
				throw new UserNotFoundException(userName);
			}
			userIds.put(userName, user.getObjectId());
			userId = user.getObjectId();
		}	
		return userId;
	}
	
	@Override
	public ProjectType getProjectType(Long id) {
		ProjectType pt = types.get(id);
		if (pt == null) {
			// A null result from pts.get is stored too, but HashMap.get returns null for it, so
			// the next call for that id queries again.
			pt = pts.get(id);
			types.put(id, pt);
		}
		return pt;
	}

	@Override
	@Transactional
	public User loadUser(Long userId) {		
		// Session.load can return an uninitialised proxy without touching the database, so a
		// missing id may only fail when the proxy is first used.
		User user = (User) sf.getCurrentSession().load(User.class, userId);
		return user;
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		List<User> users = uf.getAll();
		for (User user : users) {
			userIds.put(user.getUserName(), user.getObjectId());
		}
		List<ProjectType> list = pts.getAll().getData();
		for (ProjectType pt : list) {
			types.put(pt.getId(), pt);
		}
	}

	@Override
	public Long getPermId(Class<?> type, Long oid, Long userId, Long teamId) {
		ObjectPermissionKey key = new ObjectPermissionKey(type, oid, userId, teamId);
		Long id = permIds.get(key);
		return id;
	}

	@Override
	public void putPermId(Class<?> type, Long oid, Long userId, Long teamId, Long id) {
		permIds.put(new ObjectPermissionKey(type, oid, userId, teamId), id);
	}

	@Override
	public void clean() {
		permIds.clear();
		types.clear();
		userIds.clear();
	}
}
