/*
 * Manages permissions that tie one user or group resource to a password, and picks the password a
 * user gets for a config. Reads for a config start from that config's password set and load every
 * permission whose password is in it. Saves either change the password of an existing permission
 * found by id or, for a new one, resolve the user or group resource and reuse any permission that
 * resource already has. The lookup for a user prefers a permission naming the user directly and
 * falls back to the user's groups, choosing among them by password priority. The class is
 * transactional, so each public call runs in one transaction.
 */
package com.valdador.plugin.oci.administration.permissions.internal;

import com.valdador.plugin.oci.administration.Config;
import com.valdador.plugin.oci.administration.ConfigService;
import com.valdador.plugin.oci.administration.password.Password;
import com.valdador.plugin.oci.administration.password.PasswordService;
import com.valdador.plugin.oci.administration.permissions.AccessResource;
import com.valdador.plugin.oci.administration.permissions.Permission;
import com.valdador.plugin.oci.administration.permissions.PermissionsService;
import com.valdador.plugin.oci.administration.permissions.dto.PermissionDto;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PermissionsServiceImpl implements PermissionsService {

    @Autowired
    private PermissionsRepository permissionsRepository;
    @Autowired
    private PasswordService passwordService;
    @Autowired
    private UserService userService;
    @Autowired
    private ConfigService configService;

    @Override
    public Permission get(Long id) {
        return permissionsRepository.get(id);
    }

    @Override
    public List<Permission> getPermissionsByConfigId(Long configId) {
        Config config = configService.get(configId);
        Set<Password> passwords = config.getPasswords();

        DetachedCriteria dc = DetachedCriteria.forClass(Permission.class);
        // Queries only when the config has passwords; otherwise it returns a new empty list
        // without touching the repository.
        if (!passwords.isEmpty()) {
            dc.add(Restrictions.in("password", passwords));
            return permissionsRepository.findByCriteria(dc);
        }
        return new ArrayList<>();
    }

    @Override
    public void save(PermissionDto permissionDto) {
        Long id = permissionDto.getId();
        // A null id means create; any other id loads that permission and changes only its
        // password, leaving its resource as it is.
        Permission permission = (id == null) ? newPermission(permissionDto): updatePermission(permissionDto, id);
        permissionsRepository.save(permission);
    }

    private Permission updatePermission(PermissionDto permissionDto, Long id) {
        Permission permission = get(id);
        Password password = passwordService.get(permissionDto.getPasswordId());
        permission.setPassword(password);
        return permission;
    }

    private Permission newPermission(PermissionDto permissionDto) {
        AccessResource resource = getResource(permissionDto.getResourceId(), permissionDto.getResourceType());
        // Looking up by resource first means that creating a permission for a resource that
        // already has one overwrites that permission's password instead of adding a second row.
        Permission permission = getPermissionByResource(resource);
        if (permission == null) {
            permission = new Permission();
            permission.setResource(resource);
        }
        Password password = passwordService.get(permissionDto.getPasswordId());
        permission.setPassword(password);
        return permission;
    }

    private Permission getPermissionByResource(AccessResource resource) {
        DetachedCriteria dc = DetachedCriteria.forClass(Permission.class);
        dc.add(Restrictions.eq("resource", resource));
        return permissionsRepository.findOne(dc);
    }

    private AccessResource getResource(Long id, AccessResource.ResourceType type) {
        // Switching on a null type throws NullPointerException; any enum value other than USER and
        // GROUP reaches the IllegalStateException below.
        switch (type) {
            case USER: return new AccessResource(userService.getUser(id));
            case GROUP: return new AccessResource(userService.getGroup(id));
        }
        throw new IllegalStateException("Unknown type of resource: " + type);
    }

    @Override
    public void delete(Permission permission) {
        permissionsRepository.delete(permission);
    }

    @Override
    public String getPasswordForUser(User user, Config config) {
        List<Permission> permissions = getPermissionsByConfigId(config.getId());
        // A permission naming the user directly wins, and among several the first in query order
        // is taken. orElse receives an already computed value, so the group search runs on every
        // call.
        return permissions.stream()
                .filter(permission -> filerUserResource(user, permission))
                .map(permission -> permission.getPassword().getPassword())
                .findFirst()
                .orElse(getPasswordForGroup(user.getGroups(), permissions));
    }

    private boolean filerUserResource(User user, Permission permission) {
        return permission.getResource().getUser() != null
                && permission.getResource().getUser().equals(user);
    }

    private String getPasswordForGroup(Set<UserGroup> groups, List<Permission> permissions) {
        // Keeps permissions whose group is any of the user's groups, sorts them ascending by
        // password priority value and takes the first; for example, priorities 3 and 1 give the
        // password with priority 1. With no match the result is an empty string.
        return permissions.stream()
                .filter(permission -> groups.stream().anyMatch(group -> filerGroupResource(group, permission)))
                .sorted(Comparator.comparing(permission -> permission.getPassword().getPriorityValue()))
                .map(permission -> permission.getPassword().getPassword())
                .findFirst()
                .orElse("");
    }

    private boolean filerGroupResource(UserGroup group, Permission permission) {
        return permission.getResource().getGroup() != null
                && group.equals(permission.getResource().getGroup());
    }
}
