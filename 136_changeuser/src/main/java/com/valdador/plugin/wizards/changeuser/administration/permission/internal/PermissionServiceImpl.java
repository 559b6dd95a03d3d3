/*
 * Stores and evaluates permissions that let a user or group act on process definitions, either
 * globally with no process definition id, or for one definition per record. changePermissions
 * resolves the target user or group, then keeps, narrows, creates or replaces its records.
 * hasUserPermission treats the user and its groups as resources. It grants access through any
 * global record, or else when every process definition selected in the search section is covered.
 * The class-level transaction makes the deletes and the save of one call succeed or fail together.
 */
package com.valdador.plugin.wizards.changeuser.administration.permission.internal;

import com.talrarex.struts.form.AdvanceVariableForm;
import com.valdador.plugin.wizards.changeuser.administration.AccessResource;
import com.valdador.plugin.wizards.changeuser.administration.Permission;
import com.valdador.plugin.wizards.changeuser.administration.permission.NewPermissionDto;
import com.valdador.plugin.wizards.changeuser.administration.permission.PermissionService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.workflow.search.ActivitySearchQuery;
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
     * Name of the search variable that holds a single selected process definition id; it is
     * checked before the process type variable.
     */
    private final static String PROCESS_FIELD_PROCESS_DEF_ID = "procDefId";

    @Autowired
    private UserService userService;
    @Autowired
    private PermissionRepository permissionRepository;

    @Override
    public List<Permission> getAll() {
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

    /**
     * Example: a group holding only a global record, saved with P1, ends with one record for P1.
     * Saved again with P2, it gains a separate P2 record. Saved with a blank id, its P1 and P2
     * records are deleted and one global record is created.
     */
    @Override
    public void changePermissions(NewPermissionDto permissionDto) {
        final AccessResource resource = getResource(permissionDto.getResourceId(), permissionDto.getResourceType());

        final String processDefId = permissionDto.getProcessDefId();
        // An exact match means the state already holds and nothing is written. That is the same
        // process definition id, or a global record when the id is blank.
        final Optional<Permission> targetPermissionOpt = findPermission(resource, processDefId);
        if (targetPermissionOpt.isPresent()) {
            return;
        }

        if (StringUtils.isNotBlank(processDefId)) {
            // Update global.
            final Optional<Permission> globalPermissionOpt = findPermission(resource, null);
            // A global record is narrowed to this process instead of a second record being added,
            // so the resource loses its access to other processes.
            if (globalPermissionOpt.isPresent()) {
                Permission globalPermission = globalPermissionOpt.get();
                globalPermission.setProcessDefId(processDefId);
                permissionRepository.save(globalPermission);
            } else {
                // Create self.
                Permission newPermission = new Permission();
                newPermission.setResource(resource);
                newPermission.setProcessDefId(permissionDto.getProcessDefId());
                permissionRepository.save(newPermission);
            }
        } else {
            // Remove all by resource and create a global one.
            final List<Permission> permissions = getPermissions(resource);
            // This branch runs only when no global record exists yet, so every record deleted here
            // is process-specific.
            for (Permission permission : permissions) {
                permissionRepository.delete(permission);
            }
            Permission newPermission = new Permission();
            newPermission.setResource(resource);
            permissionRepository.save(newPermission);
        }
    }

    /**
     * Example: with P1 and P2 selected, a group record for P1 plus a user record for P2 grants
     * access, while a P1 record alone does not.
     */
    @Override
    public boolean hasUserPermission(String currentUser, SearchResultActionSection section) {
        final User user = userService.getUser(currentUser, "groups");
        Set<UserGroup> userGroups = user.getGroups();

        final LinkedList<AccessResource> resources = userGroups.stream()
                .map(AccessResource::new)
                .collect(Collectors.toCollection(LinkedList::new));
        // The user itself is placed first, so the list is never empty when it is passed to the
        // repository queries.
        resources.addFirst(new AccessResource(user));

        final long compatibleGlobalPermissionsCount = permissionRepository.findCompatibleGlobalPermissionsCount(resources);
        if (compatibleGlobalPermissionsCount > 0) {
            return true;
        }

        final List<String> selectedProcessDefIds = getSelectedProcessDefIds(section);
        // With no selected process definition there is nothing to match, so only a global record
        // could have granted access.
        if (selectedProcessDefIds.isEmpty()) {
            return false;
        }

        final List<Permission> compatiblePermissions = permissionRepository.findCompatiblePermissions(resources, selectedProcessDefIds);
        // Records from any of the resources count, so the grant for each id can come from a
        // different group.
        return selectedProcessDefIds.stream()
                .allMatch(processDefId -> compatiblePermissions.stream()
                        .anyMatch(permission -> processDefId.equals(permission.getProcessDefId())));
    }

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
        final String selectedProcessDefId = getVariableValue(section, PROCESS_FIELD_PROCESS_DEF_ID);
        if (StringUtils.isNotBlank(selectedProcessDefId)) {
            return Optional.of(selectedProcessDefId);
        }

        return Optional.empty();
    }

    /**
     * Splits on semicolons, so "A;B" gives [A, B]; a blank value gives an empty list.
     */
    private List<String> getSelectedProcessTypes(SearchResultActionSection section) {
        final String selectedProcessTypesValue = getVariableValue(section, ProcessSearchQuery.ProcessField.TYPE.getMapping());
        if (StringUtils.isBlank(selectedProcessTypesValue)) {
            return new LinkedList<>();
        }

        final String[] selectedProcessTypes = selectedProcessTypesValue.split(";");
        return new LinkedList<>(Arrays.asList(selectedProcessTypes));
    }

    private List<Permission> getPermissions(AccessResource resource) {
        DetachedCriteria dc = DetachedCriteria.forClass(Permission.class);
        dc.add(Restrictions.eq("resource", resource));
        return permissionRepository.findByCriteria(dc);
    }

    /**
     * A blank id and a null id both search for the global record, matching how changePermissions
     * treats a blank id.
     */
    private Optional<Permission> findPermission(AccessResource resource, String processDefId) {
        DetachedCriteria dc = DetachedCriteria.forClass(Permission.class);
        dc.add(Restrictions.eq("resource", resource));
        if (StringUtils.isNotBlank(processDefId)) {
            dc.add(Restrictions.eq("processDefId", processDefId));
        } else {
            dc.add(Restrictions.isNull("processDefId"));
        }
        return Optional.ofNullable(permissionRepository.findOne(dc));
    }

    /**
     * Loads the user or group by id and wraps it. Any other type throws IllegalStateException, and
     * a null type fails in the switch itself.
     */
    private AccessResource getResource(Long id, AccessResource.ResourceType type) {
        switch (type) {
            case USER:
                return new AccessResource(userService.getUser(id));
            case GROUP:
                return new AccessResource(userService.getGroup(id));
            default:
                throw new IllegalStateException("Unknown type of resource: " + type);
        }
    }

    /**
     * Returns the value of the first search variable whose name equals mapping; if no variable has
     * that name, a bare RuntimeException is thrown. The procDefId variable must therefore be
     * present even when only the process type list is wanted.
     */
    @SuppressWarnings("unchecked")
    private String getVariableValue(SearchResultActionSection section, String mapping) {
        ActivitySearchQuery activitySearchQuery = section.getActivitySearchQuery();
        return ((AdvanceVariableForm) Arrays.stream(activitySearchQuery.getSearchVariables())
                .filter(advanceVariableForm -> advanceVariableForm.getName().equals(mapping))
                .findFirst()
                .orElseThrow(RuntimeException::new))
                .getValue();
    }
}
