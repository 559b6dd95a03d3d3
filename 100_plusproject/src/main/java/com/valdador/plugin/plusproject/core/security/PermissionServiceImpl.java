/*
 * Keeps per-object access entries (ObjectPermission rows keyed by object type, object id and
 * either a user or a team) for projects, tasks and project types, and answers permission queries
 * for a given user or team or for the logged-in user. Grants go through a chain of private
 * addPermission overloads: the deepest one finds or creates the entry, applies each granted flag
 * as ADDED_MANUALLY, saves new rows, walks into project or task children and flushes. Bulk changes
 * described by a PermissionDef are handed to ChangeUserPermission or ChangeTeamPermission, while
 * removals use criteria deletes or native SQL on pm_mpp_object_permission. Many paths flush the
 * current Hibernate session so that later native queries see pending changes. After injection the
 * bean registers itself as a task, project and project type listener, so creation, executor
 * changes and removal of those items update the entries.
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.cache.CacheService;
import com.valdador.plugin.plusproject.core.cfg.AppSettings;
import com.valdador.plugin.plusproject.core.cfg.DBConstants;
import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectService;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.project.ProjectTypeService;
import com.valdador.plugin.plusproject.core.project.listener.ProjectEventListener;
import com.valdador.plugin.plusproject.core.project.listener.ProjectTypeEventListener;
import com.valdador.plugin.plusproject.core.security.action.PermissionChangeMode;
import com.valdador.plugin.plusproject.core.security.action.add.ChangeTeamPermission;
import com.valdador.plugin.plusproject.core.security.action.add.ChangeUserPermission;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.TaskService;
import com.valdador.plugin.plusproject.core.task.listener.TaskEventListener;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.plugin.plusproject.core.user.TeamPermissionTransformer;
import com.valdador.plugin.plusproject.core.user.TeamService;
import com.valdador.plugin.plusproject.core.user.UserPermission;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.FetchMode;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Primary
@Service
@Transactional
public class PermissionServiceImpl implements PermissionService, TaskEventListener, ProjectEventListener, ProjectTypeEventListener, InitializingBean {

	static private Logger log = LoggerFactory.getLogger(PermissionServiceImpl.class);
	
	/**
	 * Repository for ObjectPermission rows, used for criteria queries, single and bulk delete,
	 * save, and the per-user summary lookup.
	 */
	@Autowired
	private ObjectPermissionRepo repo;
	
	@Autowired
	private UserService us;
	
	@Autowired
	private TeamService teamService;
	
	/**
	 * Used to reach the current session, both for flushing pending changes and for running native
	 * SQL inside the same transaction.
	 */
	@Autowired
	private SessionFactory sf;
	@Autowired
	private ProjectService ps;
	@Autowired
	private TaskService ts;
	
	@Autowired
	private ProjectTypeService pts;
	
	@Autowired
	private SystemContext ctx;
	
	@Autowired
	private UserFinder uf;
	
	/**
	 * Loads users and resolves the logged-in user name to an id, in place of going through the
	 * user service.
	 */
	@Autowired
	private CacheService cache;
	
	/**
	 * Deletes every permission entry with no filter on object, user or team.
	 */
	public void deleteAll() {
		repo.deleteAll();
	}
	
	/**
	 * Returns the teams that have an entry on the object, optionally narrowed by a
	 * case-insensitive substring of the team name and by members whose first or last name contains
	 * userQuery; the matched entries are turned into Team objects by TeamPermissionTransformer.
	 */
	public List<Team> getTeamsWithPermissions(Class<?> type, Long oid, String teamQuery, String userQuery) {
		DetachedCriteria dc = DetachedCriteria.forClass(ObjectPermission.class);
		dc.setFetchMode("team", FetchMode.JOIN);
		dc.add(Restrictions.eq("objectId", oid));
		dc.add(Restrictions.eq("objectType", ObjectPermissionType.getType(type)));
		// Restricts the query to team entries, so user entries on the same object are left out.
		dc.add(Restrictions.isNotNull("team.id"));
		if(StringUtils.isNotBlank(teamQuery)) {
			dc.add(Restrictions.ilike("team.name", "%" + teamQuery + "%"));
		}
		if(StringUtils.isNotBlank(userQuery)) {
			// The join to team members is only added when a user filter is given; for example
			// userQuery "ann" keeps teams with any member whose first or last name contains "ann"
			// in any case.
			dc.createAlias("team.users", "teamUser");
			Disjunction or = Restrictions.disjunction();
			or.add(Restrictions.ilike("teamUser.firstName", "%" + userQuery + "%"));
			or.add(Restrictions.ilike("teamUser.lastName", "%" + userQuery + "%"));
			dc.add(or);
		}
		List<ObjectPermission> perms = repo.findByCriteria(dc);
		TeamPermissionTransformer trans = new TeamPermissionTransformer();
		List<Team> teams = trans.transformList(perms);
		return teams;
	}
	

	
	/**
	 * Same lookup as above, but limited to entries belonging to the given team ids instead of text
	 * filters.
	 */
	public List<Team> getTeamsWithPermissions(Class<?> type, Long oid, List<Long> teamIds) {
		DetachedCriteria dc = DetachedCriteria.forClass(ObjectPermission.class);
		dc.setFetchMode("team", FetchMode.JOIN);
		dc.add(Restrictions.eq("objectId", oid));
		dc.add(Restrictions.eq("objectType", ObjectPermissionType.getType(type)));
		dc.add(Restrictions.in("team.id", teamIds));
		List<ObjectPermission> perms = repo.findByCriteria(dc);
		TeamPermissionTransformer trans = new TeamPermissionTransformer();
		List<Team> teams = trans.transformList(perms);
		return teams;
	}
	
	/**
	 * Builds one UserPermission per id. It uses the user's direct entry when there is one,
	 * recording its id so the caller can later pass it to removeSpecificPermission(Long).
	 * Otherwise it falls back to the repository summary, and a user with neither gets the empty
	 * map.
	 */
	public List<UserPermission> getUsersWithPermissions(Class<?> type, Long oid, List<Long> userIds) {
		Assert.notNull(type, "Type can't be null");
		Assert.notNull(oid, "ObjectID can't be null");
		// notEmpty rejects both a null and an empty id list.
		Assert.notEmpty(userIds, "User IDs can't be null");
		List<UserPermission> userPermissions = new ArrayList<UserPermission>();
		
		for (Long userId : userIds) {
			UserPermission userPerm = new UserPermission(us.getUser(userId));
			ObjectPermission perm = getObjectPermission(type, oid, userId, null);
			if(perm == null) {
				perm = getUserObjectPermission(type, oid, userId);
			} else {
				userPerm.setObjectPermissionId(perm.getId());
			}
			if(perm == null) {
				userPerm.setPermissions(Permission.emptyPermissionMap());
			} else {
				userPerm.setPermissions(perm.buildPermissionMap());
			}
			userPermissions.add(userPerm);
		}
		
		return userPermissions;
	}
	
	/**
	 * Lists team members with their effective rights on the object. Members without a direct user
	 * entry are shown with the team's own map. Members with a direct entry are shown with that
	 * entry and its id, so each user appears once.
	 */
	public List<UserPermission> getUsersFromTeamWithPermissions(Class<?> type, Long oid, Long teamId, String userQuery) {
		Assert.notNull(type, "Type can't be null");
		Assert.notNull(oid, "ObjectID can't be null");
		Assert.notNull(teamId, "Team ID can't be null");
		Map<Permission, Boolean> teamPerms = getTeamPermissions(teamId, type, oid);
		List<User> users = teamService.getUsersFromTeam(teamId, userQuery, null, null, null).getData();
		List<User> userWithSpecificPermissions = getUsersFromTeamWithSpecificPermissions(type, oid, teamId, userQuery);
		// Relies on User equality to drop members that have a direct entry from the plain member
		// list.
		for (User user : userWithSpecificPermissions) {
			users.remove(user);
		}
		List<UserPermission> userPermissions = new ArrayList<UserPermission>();
		for (User user : users) {
			UserPermission userPerm = new UserPermission(user);
			userPerm.setPermissions(teamPerms);
			userPermissions.add(userPerm);
		}
		for (User user : userWithSpecificPermissions) {
			// An entry is expected here because the native query only returned users joined to a
			// user entry for this object; getObjectPermission also asserts it is unique.
			ObjectPermission perm = getObjectPermission(type, oid, user.getObjectId(), null);
			UserPermission userPerm = new UserPermission(user);
			userPerm.setObjectPermissionId(perm.getId());
			userPerm.setPermissions(perm.buildPermissionMap());
			userPermissions.add(userPerm);
		}
		return userPermissions;
	}

	/**
	 * Native SQL that selects team members who also have a user entry on the object. The optional
	 * user filter is lowercased, wrapped in % and compared with the lowercased first and last
	 * names.
	 */
	private List<User> getUsersFromTeamWithSpecificPermissions(Class<?> type, Long oid, Long teamId, String userQuery) {
		StringBuilder sb = new StringBuilder();
		sb.append("select {ut.*} from usertable ut ");
		sb.append("join pm_mpp_team_user tu on tu.user_id=ut.objectid ");
		sb.append("join pm_mpp_object_permission acl on acl.user_id=ut.objectid where acl.object_type=:objectType ");
		sb.append("and tu.team_id=:teamId and acl.object_id=:oid ");
		if(StringUtils.isNotBlank(userQuery)) {
			sb.append("and ( lower(ut.lastname) like :userQuery or lower(ut.firstname) like :userQuery ) ");
		}
		SQLQuery sql = sf.getCurrentSession().createSQLQuery(sb.toString());
		sql.setParameter("teamId", teamId);
		// The raw SQL compares the object_type column as text, so the type is bound as the
		// toString() form of ObjectPermissionType rather than as the object.
		sql.setParameter("objectType", ObjectPermissionType.getType(type).toString());
		sql.setParameter("oid", oid);
		if(StringUtils.isNotBlank(userQuery)) {
			sql.setParameter("userQuery", "%"+userQuery.toLowerCase()+"%");
		}
		// addEntity maps the {ut.*} columns onto User, so list() yields User entities.
		sql.addEntity("ut", User.class);
		List<User> users = sql.list();
		return users;
	}

	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#addPermission(java.lang.Class, java.lang.Long, java.lang.Long, java.lang.Long, com.valdador.plugin.plusproject.core.security.Permission)
	 */
	public void addPermission(Class<?> type, Long oid, Long userId, Long teamId, Permission permission) {
		// Public entry point for granting a single permission, with checkIsRoot set to true.
		addPermission(type, oid, userId, teamId, permission, true);
		
	}
	
	
	
	/**
	 * Wraps the single permission in a one-entry map and turns on rewriting to users and to
	 * children.
	 */
	private void addPermission(Class<?> type, Long oid, Long userId, Long teamId, Permission permission, boolean checkIsRoot) {
		Map<Permission, Boolean> map = Permission.singlePermissionMap(permission);
		addPermission(type, oid, userId, teamId, map, checkIsRoot, true, true);
	}
	
	/**
	 * Supplies onlyAdd = true, so a newly created user entry is first seeded from the user's
	 * summary permissions.
	 */
	private void addPermission(Class<?> type, Long oid, Long userId, Long teamId, Map<Permission, Boolean> permMap, boolean checkIsRoot, boolean rewriteToUsers, boolean rewriteToChildren) {
		addPermission(type, oid, userId, teamId, permMap, checkIsRoot, rewriteToUsers, rewriteToChildren, true);
	}
	
	@Override
	public void setUserPermissions(PermissionDef def) {
		// The whole change described by the def is applied by ChangeUserPermission; the flush lets
		// later native queries in the transaction see it.
		new ChangeUserPermission(def, cache, teamService, repo).changePermission();
		sf.getCurrentSession().flush();
	}
	
	@Override
	public void setTeamPermissions(PermissionDef def) {
		// Team counterpart of setUserPermissions, flushed for the same reason.
		new ChangeTeamPermission(def, cache, teamService, repo).changePermission();
		sf.getCurrentSession().flush();
	}
	
	@Override
	public void removePermission(PermissionDef def) {
		// Runs the same user action as setUserPermissions; whether rights are added or removed
		// follows from the contents of the def.
		new ChangeUserPermission(def, cache, teamService, repo).changePermission();
		sf.getCurrentSession().flush();
	}
	
	/**
	 * Finds the direct entry for the user or team, or creates one when there is none. Each
	 * permission mapped to true is applied as ADDED_MANUALLY through a PermissionDef, and false
	 * values are skipped, so this path never revokes anything. A new row is saved; an existing one
	 * was loaded into the current session and its changes are written at flush. The same map is
	 * then pushed down to child items.
	 */
	private void addPermission(Class<?> type, Long oid, Long userId, Long teamId, Map<Permission, Boolean> permMap, boolean checkIsRoot, boolean rewriteToUsers, boolean rewriteToChildren, boolean onlyAdd) {
		ObjectPermission perm = getObjectPermission(type, oid, userId, teamId);
		boolean needSave = false;
		User user = null;
		Team team = null;
		boolean isTeam = false;
		if (teamId != null) isTeam = true;
			
		if(perm == null) {
			needSave = true;
			// When userId is null the assertion in getObjectPermission has already required a
			// non-null teamId, so the team branch has an id to load.
			if(userId != null) {
				user =  cache.loadUser(userId);  
			} else {
				team = teamService.load(teamId);
			}
			ObjectPermissionType objType = ObjectPermissionType.getType(type);
			perm = new ObjectPermission(objType, oid, user, team);
			// Only a new user entry is seeded, and only when onlyAdd is true; rewritePermissions
			// passes false so a copied entry gets only the parent's map.
			if (!isTeam&&onlyAdd) {
				mergeWithTeamsPermissions(perm);
			}
		}

		for (Permission p : permMap.keySet()) {
			// Map values are unboxed, so a null value in permMap would throw a
			// NullPointerException.
			if (permMap.get(p)) {
				PermissionDef def = new PermissionDef(type, oid, new Permission[]{ p }, PermissionValue.ADDED_MANUALLY);
				def.changePermission(perm);
			}
		}
		
		if(needSave) {
			repo.save(perm);
		}
		// Runs even when the entry already existed, so children always receive the map again.
		rewritePermissionToChildren(type, oid, userId, teamId, permMap);
		sf.getCurrentSession().flush();
	}

	/**
	 * Only projects and tasks have children here; any other type, such as ProjectType, ends the
	 * walk.
	 */
	private void rewritePermissionToChildren(Class<?> type, Long oid, Long userId, Long teamId, Map<Permission, Boolean> permMap) {
		if(type == Project.class) {
			Project p = ps.get(oid);
			addPermissionToProjectChildren(userId, teamId, permMap, p);
		} else if(type == Task.class) {
			Task t = ts.get(oid);
			addPermissionToTaskChildren(type, userId, teamId, permMap, t);				
		}
	}

	/**
	 * Marks every permission that is true in the repository's summary entry for this user as
	 * INHERIT_ADDED on the new user entry. If no summary exists the entry is left unchanged.
	 */
	private void mergeWithTeamsPermissions(ObjectPermission userPerm) {
		ObjectPermission teamsPerm = getUserObjectPermission(userPerm.getObjectType().getType(), userPerm.getObjectId(),  userPerm.getUser().getObjectId());
		if(teamsPerm == null) return;
		Map<Permission, Boolean> map = teamsPerm.buildPermissionMap();
		for (Permission perm : map.keySet()) {
			if (map.get(perm)) {
				perm.set(userPerm, PermissionValue.INHERIT_ADDED.getValue());
			}
		}
	}
	

	/**
	 * Leaf tasks stop the walk. Each child is granted with the same Task type, and its own
	 * addPermission call walks further down, so the whole subtree is covered.
	 */
	private void addPermissionToTaskChildren(Class<?> type, Long userId, Long teamId, Map<Permission, Boolean> permission,
			Task t) {
		if(t.isLeaf()) return;
		for (Object obj : ps.getTaskChildren(t.getId()).getData()) {
			BaseItem item = (BaseItem) obj;
			addPermission(type, item.getId(), userId, teamId, permission, true, true, true);
		}
	}

	/**
	 * Project children may be of different classes, so each child's own class is passed as the
	 * type; that class then decides how rewritePermissionToChildren descends from it.
	 */
	private void addPermissionToProjectChildren(Long userId, Long teamId, Map<Permission, Boolean> permission,
			Project p) {
		if(p.isLeaf()) return;
		for (BaseItem item : ps.getProjectChildren(p.getId()).getData()) {
			addPermission(item.getClass(), item.getId(), userId, teamId, permission, false, true, true);
		}
	}

	
	/**
	 * Returns the single direct entry for the object and user or team, or null. Finding more than
	 * one matching row fails the assertion.
	 */
	private ObjectPermission getObjectPermission(Class<?> type, Long oid, Long userId, Long teamId) {
		Assert.notNull(type, "Type can't be null");
		Assert.notNull(oid, "ObjectID can't be null");
		Assert.isTrue((userId != null || teamId != null), "Team ID or User ID can't be null");
		
		DetachedCriteria dc = DetachedCriteria.forClass(ObjectPermission.class);
		dc.add(Restrictions.eq("objectType", ObjectPermissionType.getType(type)));
		dc.add(Restrictions.eq("objectId", oid));
		// The user id wins when both ids are given, and the team id is then ignored.
		if(userId != null) {
			dc.add(Restrictions.eq("user.objectId", userId));					
		} else {
			// Here teamId is non-null because of the assertion above, so this acts as a plain
			// equality check on the team.
			dc.add(Restrictions.eqOrIsNull("team.id", teamId));
		}
		List<ObjectPermission> perms = repo.findByCriteria(dc);
		if(perms.size() > 0) {
			Assert.isTrue((perms.size() == 1), "Invalid count of permissions");
			ObjectPermission perm = perms.get(0);
			return perm;
		}
		return null;
	}
	
	/**
	 * Delegates to the repository's summary lookup for the user after checking that every argument
	 * is present.
	 */
	private ObjectPermission getUserObjectPermission(Class<?> type, Long oid, Long userId) {
		Assert.notNull(type, "Type can't be null");
		Assert.notNull(oid, "ObjectID can't be null");
		Assert.notNull(userId, "User ID can't be null");
		return repo.getSummaryPermissionsForUser(type, oid, userId);
	}

	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#removePermission(java.lang.Class, java.lang.Long, java.lang.Long, java.lang.Long, com.valdador.plugin.plusproject.core.security.Permission)
	 */
	@Override
	public void removePermission(Class<?> type, Long oid, Long userId, Long teamId, Permission permission) {
		// Calls the private variant with forceRemove = true, so a user without any entry gets one
		// created to hold the revoked value.
		removePermission(type, oid, userId, teamId, permission, true);
	}
	
	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#removeSpecificPermission(java.lang.Class, java.lang.Long, java.lang.Long)
	 */
	@Override
	public void removeSpecificPermission(Class<?> type, Long oid, Long userId) {
		ObjectPermission perm = getObjectPermission(type, oid, userId, null);
		if(perm != null) {
			repo.delete(perm);
		}
	}
	
	@Override
	public UserPermission removeSpecificPermission(Long permId) {
		ObjectPermission perm = repo.get(permId);
		Assert.notNull(perm, "Perm is required for id: " + permId);
		Assert.notNull(perm.getUser(), "It have to be user permission");
		// The user is read before the delete, and the deleted instance still supplies the object
		// type and id for the lookup that follows.
		User user = us.getUser(perm.getUser().getObjectId());
		repo.delete(perm);
		sf.getCurrentSession().flush();
		perm = getUserObjectPermission(perm.getObjectType().getType(), perm.getObjectId(), user.getObjectId());
		UserPermission userPerm = new UserPermission(user);
		if(perm == null) {
			userPerm.setPermissions(Permission.emptyPermissionMap());
		} else {
			userPerm.setPermissions(perm.buildPermissionMap());
		}
		return userPerm;
	}

	/**
	 * Revokes one permission by setting it to INHERIT_NONE. An existing team entry is changed in
	 * place, and an existing user entry is reloaded by id and changed. With no entry and
	 * forceRemove set, a new user entry is seeded from the summary, gets the permission set to
	 * INHERIT_NONE, and is saved, while its other seeded values stay as they were.
	 */
	private void removePermission(Class<?> type, Long oid, Long userId, Long teamId, Permission permission, boolean forceRemove) {
		Assert.notNull(type, "Type is required");
		Assert.notNull(oid, "oid is required");
		Assert.notNull(permission, "Permission is required");
		Assert.isTrue((userId != null || teamId != null), "TeamId or userId is required");
		
		ObjectPermission perm = getObjectPermission(type, oid, userId, teamId);
		if(teamId != null && perm != null) {
			permission.set(perm, PermissionValue.INHERIT_NONE.getValue());
		}else if (perm == null){
			if(!forceRemove) return;
			User user = cache.loadUser(userId);
			perm = new ObjectPermission(ObjectPermissionType.getType(type), oid, user, null);
			mergeWithTeamsPermissions(perm);
			permission.set(perm, PermissionValue.INHERIT_NONE.getValue());
			repo.save(perm);
		} else {
			perm = repo.load(perm.getId());
			permission.set(perm, PermissionValue.INHERIT_NONE.getValue());
		}
	}

	@Override
	public void removeAllPermissionFor(Class<?> type, Long oid, List<Long> userIds, List<Long> teamIds) {
		if (CollectionUtils.isEmpty(userIds)&&CollectionUtils.isEmpty(teamIds)) {
			throw new RuntimeException("Sid ids are required");
		}
		deleteFor(type, oid, userIds, teamIds);
	}


	/**
	 * Native delete by subselect. When teamIds is non-empty only team entries for those teams are
	 * removed and userIds is ignored; otherwise user entries for userIds are removed.
	 * DBConstants.getObjectId() supplies the name of the user id column.
	 */
	private void deleteFor(Class<?> type, Long oid, List<Long> userIds, List<Long> teamIds) {
		StringBuilder sb = new StringBuilder();
				sb.append("delete from pm_mpp_object_permission where pm_mpp_object_permission.id in (select distinct e.id from pm_mpp_object_permission e ");
				if (CollectionUtils.isNotEmpty(teamIds)) {
				   sb.append("join pm_mpp_team t on t.id=e.team_id ");
				   sb.append(" where e.object_id=:oid and e.object_type=:objectType and t.id in (:teamIds) )");
				} else {
			       sb.append("join usertable ut on ut."+DBConstants.getObjectId()+"=e.user_id "); 
			       sb.append(" where e.object_id=:oid and e.object_type=:objectType and ut."+DBConstants.getObjectId()+" in (:userIds) )");
				}
		SQLQuery sql = sf.getCurrentSession().createSQLQuery(sb.toString());
		sql.setParameter("objectType", ObjectPermissionType.getType(type).toString());
		sql.setParameter("oid", oid);
		if(CollectionUtils.isNotEmpty(teamIds)) {
		    sql.setParameterList("teamIds", teamIds);
		} else {
			sql.setParameterList("userIds", userIds);
		}
		sql.executeUpdate();
		// The flush lets the team permission lookups below see the deleted rows.
		sf.getCurrentSession().flush();
		
		// After team entries are removed, any member's direct entry is deleted once no team of
		// theirs grants any permission on the object. For example, a user in teams A and B whose A
		// entry was removed keeps their entry if B still grants something.
		if (CollectionUtils.isNotEmpty(teamIds)) {
			for (Long teamId : teamIds) {
				// Fetches the team's members as a single page with no name filter.
				List<User> users = teamService.getUsersFromTeam(teamId, null, null, 0, 999999).getData();
				for (User user : users) {
					ObjectPermission userPerm = getObjectPermission(type, oid, user.getObjectId(), null);
					if(userPerm != null) {
						Map<Permission, Boolean> map = getTeamPermissionsForUser(user.getObjectId(), type, oid);
						boolean someTeamHasPermision = false;
						for (Permission perm : Permission.values()) {
							if(map.get(perm)) {
								someTeamHasPermision = true;
								break;
							}
						}
						if(!someTeamHasPermision) {
							repo.delete(userPerm);
						}
					}
				}
			}
		}
	}
	

	@Override
	public void removeTeamPremissions(Long teamId, List<Long> userIds) {
		// Flush so the native SQL below sees the users just removed from the team.
		sf.getCurrentSession().flush();
		// Each listed user for whom teamService.belongsToTeam returns false loses all entries on
		// every object.
		for (Long userId : userIds) {
			if(!teamService.belongsToTeam(userId)) {
				removeAllPermissionFor(userId);
			}
		}
	}
	
	/**
	 * Deletes every entry owned by the user, across all object types and ids.
	 */
	private void removeAllPermissionFor(Long userId) {
		DetachedCriteria dc = DetachedCriteria.forClass(ObjectPermission.class);
		dc.add(Restrictions.eq("user.objectId", userId));
		List<ObjectPermission> perms = repo.findByCriteria(dc);
		repo.deleteAll(perms);
	}
	


	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#validatePermissionIntegrity()
	 */
	@Override
	public void validatePermissionIntegrity() {
	}

	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#rewritePermissions(java.lang.Class, java.lang.Long, java.lang.Class, java.lang.Long)
	 */
	@Override
	public void rewritePermissions(Class<?> parentType, Long parentOid, Class<?> type, Long oid) {
		// Copies each entry of the parent object onto the target. User entries use the full
		// overload with onlyAdd = false, so no summary seeding happens. Team entries use the
		// eight-argument overload. Only flags that are true are copied, as ADDED_MANUALLY, and
		// each copy is also pushed down to the target's children.
		List<ObjectPermission> perms = getEntries(parentType, parentOid);
		for (ObjectPermission perm : perms) {
			if(perm.getUser() != null) {
				Map<Permission, Boolean> map = perm.buildPermissionMap();
				Long userId = perm.getUser().getObjectId();
				addPermission(type, oid, userId, null, map, true, true, true, false);
			} else {
				Map<Permission, Boolean> map = perm.buildPermissionMap();
				addPermission(type, oid, null, perm.getTeam().getId(), map, false, false, true);
			}
		}
	}


	/**
	 * Returns every user and team entry on one object.
	 */
	private List<ObjectPermission> getEntries(Class<?> type, Long oid) {
		DetachedCriteria dc = DetachedCriteria.forClass(ObjectPermission.class);
		dc.add(Restrictions.eq("objectType", ObjectPermissionType.getType(type)));
		dc.add(Restrictions.eq("objectId", oid));
		List<ObjectPermission> perms = repo.findByCriteria(dc);
		return perms;
	}

	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#hasConfigurationPermission()
	 */
	@Override
	public boolean hasConfigurationPermission() {
		// Counts users whose user name equals the logged-in name and who belong to the group named
		// PermissionConstants.adminGroupName; any match grants configuration rights.
		DetachedCriteria dc = DetachedCriteria.forClass(User.class);
		dc.add(Restrictions.eq("userName", ctx.getLoggedUser()));
		dc.createAlias("groups", "groups");
		dc.add(Restrictions.eq("groups.name", PermissionConstants.adminGroupName));
		long count = uf.count(dc);
		return count > 0;
	}

	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#hasPermission(java.lang.Class, java.lang.Long, com.valdador.plugin.plusproject.core.security.Permission)
	 */
	@Override
	public boolean hasPermission(Class<?> type, Long oid, Permission permission) {
		// Resolves the logged-in user through the user service, unlike getUserPermissions, which
		// goes through the cache.
		return hasPermission(type, oid, us.getUser(ctx.getLoggedUser()).getObjectId(), permission);
	}

	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#getUserPermissions(java.lang.Class, java.lang.Long)
	 */
	@Override
	public Map<Permission, Boolean> getUserPermissions(Class<?> type, Long oid) {
		// Returns the logged-in user's summary map, or the empty map when there is no summary.
		Long userId = cache.getUserId(ctx.getLoggedUser());
		return getPermissions(userId, null, type, oid);
	}
	
	@Override
	public Map<Permission, Integer> getUserSummaryPermissions(Class<?> type, Long oid) {
		Long userId = cache.getUserId(ctx.getLoggedUser());
		ObjectPermission perm = repo.getSummaryPermissionsForUser(type, oid, userId);
		if(perm == null) {
			return Permission.emptyIntPermissionMap();
		}
		return perm.buildPermissionValueMap();
	}

	
	@Override
	public Map<Permission, Boolean> getTeamPermissionsForUser(Long userId, Class<?> type, Long oid) {
		List<Team> teams = teamService.getTeamsForUser(userId);
		Map<Permission, Boolean> map = Permission.emptyPermissionMap();
		for (Team team : teams) {
			Map<Permission, Boolean> teamMap = getTeamPermissions(team.getId(), type, oid);
			for (Permission perm : map.keySet()) {
				map.put(perm, teamMap.get(perm) || map.get(perm));
			}
		}
		return map;
	}
	

	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#clonePermissions(com.valdador.plugin.plusproject.core.item.BaseItem, com.valdador.plugin.plusproject.core.item.BaseItem)
	 */
	@Override
	public void clonePermissions(BaseItem cloned, BaseItem clonedFrom) {
		// Cloning reuses rewritePermissions with the source as parent and the clone as target.
		rewritePermissions(clonedFrom.getClass(), clonedFrom.getId(), cloned.getClass(), cloned.getId());
	}


	@Override
	public void removePermission(Class<?> type, Long oid) {
		Assert.notNull(type, "Type is required");
		Assert.notNull(oid, "oid is required");
		
		DetachedCriteria dc = DetachedCriteria.forClass(ObjectPermission.class);
		dc.add(Restrictions.eq("objectType", ObjectPermissionType.getType(type)));
		dc.add(Restrictions.eq("objectId", oid));
		List<ObjectPermission> perms = repo.findByCriteria(dc);
		repo.deleteAll(perms);
	}

	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#getTeamPermissions(java.lang.Long, java.lang.Class, java.lang.Long)
	 */
	@Override
	public Map<Permission, Boolean> getTeamPermissions(Long teamId, Class<?> type, Long oid) {
		// The team path of getPermissions reads only the team's direct entry.
		return getPermissions(null, teamId, type, oid); 
	}

	/**
	 * User lookups use the repository summary, while team lookups use the direct entry. Either way
	 * a missing entry yields the empty map.
	 */
	private Map<Permission, Boolean> getPermissions(Long userId, Long teamId, Class<?> type, Long oid) {
		ObjectPermission perm;
		if(userId != null) {
			perm = repo.getSummaryPermissionsForUser(type, oid, userId);
		} else {
			perm = getObjectPermission(type, oid, userId, teamId);
		}
		if(perm == null) {
			return Permission.emptyPermissionMap();
		}
		return perm.buildPermissionMap();
	}

	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#hasPermission(java.lang.Class, java.lang.Long, java.lang.Long, com.valdador.plugin.plusproject.core.security.Permission)
	 */
	@Override
	public boolean hasPermission(Class<?> type, Long oid, Long userId, Permission permission) {
		// Checks against the user's summary entry. A user with no summary has no permission.
		ObjectPermission perm = getUserObjectPermission(type, oid, userId);
		if(perm == null) return false;
		return permission.hasPermission(perm);
	}

	@Override
	public void removeAllPermissionsForBranch(boolean projectBranch, Long oid) {
		Assert.notNull(oid, "oid is required");
		String lineage = null;
		String table;
		if(projectBranch) {
			lineage = ps.get(oid).getLinage();
			table = "pm_mpp_project";
		} else {
			lineage = ts.get(oid).getLinage();
			table = "pm_mpp_task";
		}
		removePermissions(table, lineage);
		if(projectBranch) {
			removePermissions("pm_mpp_task", lineage);
		}
	}
	
	private void removePermissions(String table, String lineage) {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from pm_mpp_object_permission where id in ");
		sb.append(" (select ao.id from pm_mpp_object_permission ao ");
			// The table name is concatenated into the SQL, but it only ever comes from the two
			// fixed literals in removeAllPermissionsForBranch.
			sb.append(" join " + table + " it on it.id=ao.object_id " + " where linage like :lineage )");
		SQLQuery sql = sf.getCurrentSession().createSQLQuery(sb.toString());
		sql.setParameter("lineage", lineage + "%");
		int rec = sql.executeUpdate();
		log.debug("Zmieniono [{}] rekord\u00f3w", rec);
	}


	@Override
	public void afterPropertiesSet() throws Exception {
		ts.addTaskEventListener(this);
		ps.addProjectEventListener(this);
		pts.addProjectTypeEventListener(this);
	}

	@Override
	public void beforeRemoveTask(Task task) {
		removePermission(Task.class, task.getId());
	}
	
	@Override
	public void beforeRemoveProject(Project project) {
		removePermission(Project.class, project.getId());
	}
	
	@Override
	public void beforeRemoveProjectType(ProjectType projectType) {
		removePermission(ProjectType.class, projectType.getId());
	}

	@Override
	public void executorChange(Task task, User prevExecutor, User newExecutor) {
		if(prevExecutor != null) {
			Permission[] executorPerm = AppSettings.getExecutorPermissions();
			PermissionDef def = new PermissionDef(Task.class, task.getId(), executorPerm, PermissionValue.EXECUTOR, PermissionChangeMode.REMOVE);
			def.setUserId(prevExecutor.getObjectId());
			setUserPermissions(def);
		}
		if(newExecutor != null) {
			Permission[] executorPerm = new Permission[]{Permission.EXECUTE};
			PermissionDef def = new PermissionDef(Task.class, task.getId(), executorPerm, PermissionValue.EXECUTOR);
			def.setUserId(newExecutor.getObjectId());
			setUserPermissions(def);
		}
	}

	@Override
	public void taskCreated(Task task) {
		addCreatorPermissions(task);
	}

	@Override
	public void projectCreated(Project project) {
		addCreatorPermissions(project);
	}
	
	/**
	 * Grants the configured creator map to the item's creator, which also pushes it down to the
	 * item's children.
	 */
	private void addCreatorPermissions(BaseItem item) {
		addPermission(item.getClass(), item.getId(), item.getCreator().getObjectId(), null, AppSettings.getCreatorPermissionsMap(), true, true, true);
	}

	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#initPermissions(com.valdador.plugin.plusproject.core.item.BaseItem)
	 */
	@Override
	public void initPermissions(BaseItem item) {
		ObjectPermission perm = getUserObjectPermission(item.getClass(), item.getId(), cache.getUserId(ctx.getLoggedUser()));
		if(perm == null) {
			perm = new ObjectPermission();
		}
		item.setPermissions(perm);
	}

	/* (non-Javadoc)
	 * @see com.valdador.plugin.plusproject.core.security.PermissionService#hasSpecificPermission(java.lang.Class, java.lang.Long, java.lang.Long)
	 */
	@Override
	public boolean hasSpecificPermission(Class<?> type, Long oid, Long userId) {
		// True only when the user has a direct entry on the object; rights that come through teams
		// alone do not count.
		ObjectPermission perm = getObjectPermission(type, oid, userId, null);
		return perm != null;
	}
}
