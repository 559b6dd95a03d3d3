/*
 * Stores and evaluates document-action permissions, each granting a user or group either one
 * process definition or, with a null process id, all of them. When no process is given,
 * changePermissions replaces the permissions of a resource with a global one. When a process is
 * given, it narrows an existing global permission instead. hasUserPermission gathers the user and
 * their groups as resources and grants access on any global permission. Otherwise it requires a
 * permission for every process definition id selected in the search section's query variables.
 */
package com.valdador.plugin.wizards.attachdocuments.administration.permission.internal;

import com.valdador.plugin.wizards.attachdocuments.administration.AccessResource;
import com.valdador.plugin.wizards.attachdocuments.administration.Permission;
import com.valdador.plugin.wizards.attachdocuments.administration.permission.NewPermissionDto;
import com.valdador.plugin.wizards.attachdocuments.administration.permission.PermissionDao;
import com.valdador.plugin.wizards.attachdocuments.administration.permission.PermissionService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.workflow.search.ProcessSearchQuery;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PermissionServiceImpl implements PermissionService {

    /**
     * Name of the search variable that holds a single selected process definition id.
     */
    private static final String PROCESS_FIELD_PROCESS_DEF_ID = "procDefId";

    @Autowired
    private UserService userService;

    @Autowired
    private PermissionDao permissionDao;

    @Override
    public List<Permission> getAll() {
        return permissionDao.findByCriteria(DetachedCriteria.forClass(Permission.class));
    }

    @Override
    public Permission get(final Long id) {
        return permissionDao.get(id);
    }

    @Override
    public void delete(final Permission permission) {
        permissionDao.delete(permission);
    }

    @Override
    public void changePermissions(final NewPermissionDto permissionDto) {
        // Loads the user or group by id to build the resource; a null resource type throws
        // NullPointerException in the switch.
        AccessResource resource = getResource(permissionDto.getResourceId(), permissionDto.getResourceType());
        String processDefId = permissionDto.getProcessDefId();

        // With a blank process id this looks up the global permission, so an existing global
        // permission also ends the method here.
        Optional<Permission> targetPermissionOpt = findPermission(resource, processDefId);
        if (targetPermissionOpt.isPresent()) {
            // if the specific permission already exists, don't do anything
            return;
        }

        if (StringUtils.isNotBlank(processDefId)) {
            // the user provided the name of process for which he/she wants to add a permission
            // we need to check if the global permission for this resource (user/group) exists and:
            // 1) if it exists - just modify it rather than creating the new one
            // 2) if it doesn't exist - create new one
            Optional<Permission> globalPermissionOpt = findPermission(resource, null);
            // The global permission is narrowed in place: afterwards the resource has access to
            // this one process only, no longer to all.
            if (globalPermissionOpt.isPresent()) {
                Permission globalPermission = globalPermissionOpt.get();
                globalPermission.setProcessDefId(processDefId);
                permissionDao.save(globalPermission);
            } else {
                Permission newPermission = new Permission();
                newPermission.setResource(resource);
                newPermission.setProcessDefId(permissionDto.getProcessDefId());
                permissionDao.save(newPermission);
            }
        } else {
            // the user wants to add a global permission
            // we need to delete all the existing permissions for this resource first
            List<Permission> permissions = getPermissions(resource);
            for (Permission permission : permissions) {
                permissionDao.delete(permission);
            }

            // then create a new global permission for this resource
            Permission newPermission = new Permission();
            newPermission.setResource(resource);
            permissionDao.save(newPermission);
        }
    }

    @Override
    public boolean hasUserPermission(String currentUser, SearchResultActionSection section) {
        // get all accessible resources for the current user
        User user = userService.getUser(currentUser, "groups");
        Set<UserGroup> userGroups = user.getGroups();
        // Each group of the user becomes a resource, and the user itself is put first, so a user
        // in groups G1 and G2 is checked as [user, G1, G2].
        LinkedList<AccessResource> resources = userGroups.stream()
                .map(AccessResource::new)
                .collect(Collectors.toCollection(LinkedList::new));
        resources.addFirst(new AccessResource(user)); // a user can also be an accessible resource

        // first, check if the user has any global permission
        long compatibleGlobalPermissionsCount = permissionDao.findCompatibleGlobalPermissionsCount(resources);
        // Any global permission for the user or one of their groups grants access, whatever
        // processes were searched.
        if (compatibleGlobalPermissionsCount > 0) {
            return true;
        }

        // the global permission is not found, so we need to check, for which processes the user has access
        List<String> selectedProcessDefIds = getSelectedProcessDefIds(section);
        // An empty list means neither a process id nor process types were selected. Otherwise
        // every selected id needs a matching permission: with ids [p1, p2] and a permission only
        // for p1, the result is false.
        if (selectedProcessDefIds.isEmpty()) {
            // there's nothing to check against, so just return false
            return false;
        }

        // check all the permissions of this user for any of the searched processDefIds
        List<Permission> compatiblePermissions = permissionDao.findCompatiblePermissions(resources, selectedProcessDefIds);

        // if for ALL searched processDefIds there is a user's permission, return true
        return selectedProcessDefIds.stream()
                .allMatch(processDefId -> compatiblePermissions.stream()
                        .anyMatch(permission -> processDefId.equals(permission.getProcessDefId())));
    }

    /**
     * Prefers the single selected process definition id and falls back to the list of selected
     * process types only when that id is blank.
     */
    private List<String> getSelectedProcessDefIds(SearchResultActionSection section) {
        Optional<String> selectedProcessDefIdOpt = getSelectedProcessDefId(section);
        if (selectedProcessDefIdOpt.isPresent()) {
            List<String> selectedProcessDefIds = new LinkedList<>();
            selectedProcessDefIds.add(selectedProcessDefIdOpt.get());
            return selectedProcessDefIds;
        }

        return getSelectedProcessTypes(section);
    }

    private Optional<String> getSelectedProcessDefId(SearchResultActionSection section) {
        // getVariableValue throws when the query has no procDefId variable at all, so the fallback
        // to process types is reached only when the variable exists but is blank.
        String selectedProcessDefId = getVariableValue(section, PROCESS_FIELD_PROCESS_DEF_ID);
        if (StringUtils.isNotBlank(selectedProcessDefId)) {
            return Optional.of(selectedProcessDefId);
        }
        return Optional.empty();
    }

    private List<String> getSelectedProcessTypes(SearchResultActionSection section) {
        String selectedProcessTypesValue = getVariableValue(section, ProcessSearchQuery.ProcessField.TYPE.getMapping());
        // A blank type selection yields an empty list, which makes hasUserPermission return false.
        if (StringUtils.isBlank(selectedProcessTypesValue)) {
            return new LinkedList<>();
        }

        // The value is semicolon-separated, so "a;b" becomes [a, b]; String.split drops trailing
        // empty segments.
        String[] selectedProcessTypes = selectedProcessTypesValue.split(";"); // TODO: refactor, can we get SEPARATOR somehow?
        return new LinkedList<>(Arrays.asList(selectedProcessTypes));
    }

    /**
     * Returns every permission of the resource, global and process-specific alike.
     */
    private List<Permission> getPermissions(AccessResource resource) {
        DetachedCriteria dc = DetachedCriteria.forClass(Permission.class);
        dc.add(Restrictions.eq("resource", resource));
        return permissionDao.findByCriteria(dc);
    }

    private Optional<Permission> findPermission(AccessResource resource, String processDefId) {
        DetachedCriteria dc = DetachedCriteria.forClass(Permission.class);
        dc.add(Restrictions.eq("resource", resource));

        // A blank id is treated like null and matches only the resource's global permission.
        if (StringUtils.isNotBlank(processDefId)) {
            dc.add(Restrictions.eq("processDefId", processDefId));
        } else {
            dc.add(Restrictions.isNull("processDefId"));
        }
        // When the DAO returns null, the result is an empty Optional.
        return Optional.ofNullable(permissionDao.findOne(dc));
    }

    private AccessResource getResource(Long id, AccessResource.ResourceType type) {
        switch (type) {
            case USER:
                return new AccessResource(userService.getUser(id));
            case GROUP:
                return new AccessResource(userService.getGroup(id));
            default:
                // Reached for enum values other than USER and GROUP.
                throw new IllegalStateException("Unknown type of resource: " + type);
        }
    }

    private String getVariableValue(SearchResultActionSection section, String mapping) {
        Object activitySearchQuery;
        // Activity searches read their activity query and all other searches read the process
        // query; both are cast to ProcessSearchQuery to reach the search variables.
        if (section.getSearchType() == SearchResultActionSection.SearchType.ACTIVITY) {
            activitySearchQuery = section.getActivitySearchQuery();
        } else {
            activitySearchQuery = section.getProcessSearchQuery();
        }

        // Returns the value of the first variable whose name equals the mapping, and throws a
        // plain RuntimeException when no variable matches.
        return Arrays.stream(((ProcessSearchQuery) activitySearchQuery).getSearchVariables())
                .filter(advanceVariableForm -> advanceVariableForm.getName().equals(mapping))
                .findFirst()
                .orElseThrow(RuntimeException::new)
                .getValue();
    }

    @Override
    public Optional<User> getUserFromResource(AccessResource accessResource) {
        // A resource of another type, or a null user lookup, yields an empty Optional, which
        // PermissionDto shows as "null".
        if (accessResource.getType() == AccessResource.ResourceType.USER) {
            return Optional.ofNullable(userService.getUser(accessResource.getId()));
        }
        return Optional.empty();
    }

    @Override
    public Optional<UserGroup> getGroupFromResource(AccessResource accessResource) {
        // Mirrors getUserFromResource for groups: a non-group resource or a null group lookup
        // yields an empty Optional.
        if (accessResource.getType() == AccessResource.ResourceType.GROUP) {
            return Optional.ofNullable(userService.getGroup(accessResource.getId()));
        }
        return Optional.empty();
    }

}
