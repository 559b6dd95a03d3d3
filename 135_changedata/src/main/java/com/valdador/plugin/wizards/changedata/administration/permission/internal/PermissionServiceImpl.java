/*
 * Manages permissions on top of the permission repository and the user service, inside Spring
 * transactions. Saving either reuses a stored permission or builds one for a user or group
 * resource. The access check looks for a permission whose resource id matches the user or one of
 * the user's groups.
 */
package com.valdador.plugin.wizards.changedata.administration.permission.internal;

import com.valdador.plugin.wizards.changedata.administration.AccessResource;
import com.valdador.plugin.wizards.changedata.administration.Permission;
import com.valdador.plugin.wizards.changedata.administration.permission.PermissionDto;
import com.valdador.plugin.wizards.changedata.administration.permission.PermissionRepository;
import com.valdador.plugin.wizards.changedata.administration.permission.PermissionService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;

import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PermissionServiceImpl implements PermissionService {

	@Autowired
	private UserService userService;

	@Autowired
	private PermissionRepository permissionRepository;

	@Override
	public List<Permission> getAll() {
		// A criteria with no restrictions selects every Permission row.
		return permissionRepository.findByCriteria(DetachedCriteria.forClass(Permission.class));
	}

	@Override
	public Permission get(Long id) {
		return permissionRepository.get(id);
	}

	@Override
	public void delete(Permission permission) {
		permissionRepository.delete(permission);
	}

	@Override
	public void save(PermissionDto permissionDto) {
		Long id = permissionDto.getId();
		// A null id means the DTO describes a new grant; otherwise the stored permission with that
		// id is loaded and saved again.
		Permission permission = id == null ? newPermission(permissionDto) : updatePermission(permissionDto, id);
		permissionRepository.save(permission);
	}

	private Permission updatePermission(PermissionDto permissionDto, Long id) {
		Permission permission = get(id);
		return permission;
	}

	private Permission newPermission(PermissionDto permissionDto) {
		// If a permission already exists for this resource it is returned instead of a new one, so
		// saving the same user or group twice keeps a single grant.
		AccessResource resource = getResource(permissionDto.getResourceId(), permissionDto.getResourceType());
		Permission permission = getPermissionByResource(resource);
		if (permission == null) {
			permission = new Permission();
			permission.setResource(resource);
		}
		return permission;
	}

	private Permission getPermissionByResource(AccessResource resource) {
		DetachedCriteria dc = DetachedCriteria.forClass(Permission.class);
		dc.add(Restrictions.eq("resource", resource));
		return permissionRepository.findOne(dc);
	}

	private AccessResource getResource(Long id, AccessResource.ResourceType type) {
		// Switching on a null type throws NullPointerException before any case runs; any other
		// constant besides USER and GROUP reaches the default branch.
		switch (type) {
		case USER:
			return new AccessResource(userService.getUser(id));
		case GROUP:
			return new AccessResource(userService.getGroup(id));
		default:
			throw new IllegalStateException("Unknown type of resource: " + type);
		}
	}

	@Override
	public boolean hasUserPermission(String currentUser) {
		User user = userService.getUser(currentUser, "groups");
		// The user's own grant is checked first; the group scan runs only when that check fails,
		// and it stops at the first group holding a grant.
		return hasUserPermission(user) || hasUserGroupsPermission(user.getGroups());
	}

	private boolean hasUserPermission(User user) {
		// Users and groups are matched against the same resource.id property, by their object ids.
		Permission result = permissionRepository.findOneByProperty("resource.id", user.getObjectId());
		if (result != null) {
			return true;
		}
		return false;
	}

	private boolean hasUserGroupsPermission(Set<UserGroup> groups) {
		for (UserGroup group : groups) {
			Permission result = permissionRepository.findOneByProperty("resource.id", group.getObjectId());
			if (result != null) {
				return true;
			}
		}
		return false;
	}

}
