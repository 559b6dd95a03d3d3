/*
 * Turns stored Permission entities into display rows for the administration list. Each row
 * resolves the permission's user or group through PermissionService into an id and a readable
 * name. It resolves the process definition id into a translated process name through a
 * ProcessService fetched from the Spring context. Users, groups or processes that cannot be
 * resolved show the literal text "null", and a permission without a process shows "*".
 */
package com.valdador.plugin.wizards.attachdocuments.administration.permission;

import com.valdador.plugin.wizards.attachdocuments.administration.AccessResource;
import com.valdador.plugin.wizards.attachdocuments.administration.Permission;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.i18n.xpdl.PackageTranslationHelper;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.StringUtils;

@Getter
@Setter
@NoArgsConstructor
public class PermissionDto {

    private Long id;
    private Long resourceId;
    private String resourceName;
    private AccessResource.ResourceType resourceType;
    private String processDefName;

    /**
     * Only USER and GROUP resources are resolved, so any other type leaves resourceId and
     * resourceName null.
     */
    public PermissionDto(Permission permission, PermissionService permissionService) {
        this.id = permission.getId();

        AccessResource resource = permission.getResource();
        this.resourceType = resource.getType();
        if (resource.getType() == AccessResource.ResourceType.USER) {
            Optional<User> optionalUser = permissionService.getUserFromResource(resource);
            if (optionalUser.isPresent()) {
                User user = optionalUser.get();
                resourceId = user.getObjectId();
                if (StringUtils.hasText(user.getFullName())) {
                    // Full name F with user name u gives "F (u)"; a blank or null full name falls
                    // back to the user name alone.
                    this.resourceName = String.format("%s (%s)", user.getFullName(), user.getUserName());
                } else {
                    this.resourceName = user.getUserName();
                }
            } else {
                // A user that cannot be resolved still yields a row, with a null id and the string
                // "null" as its name, so the row stays listed.
                this.resourceId = null;
                this.resourceName = "null";
            }
        } else if (resource.getType() == AccessResource.ResourceType.GROUP) {
            Optional<UserGroup> optionalUserGroup = permissionService.getGroupFromResource(resource);
            if (optionalUserGroup.isPresent()) {
                UserGroup userGroup = optionalUserGroup.get();
                this.resourceId = userGroup.getObjectId();
                this.resourceName = userGroup.getName();
            } else {
                this.resourceId = null;
                this.resourceName = "null";
            }

        }
        this.processDefName = this.getProcessDefName(permission);
    }

    /**
     * Converts the permissions in list order, with one service lookup per entry; an empty list
     * gives an empty result.
     */
    public static List<PermissionDto> from(List<Permission> list, PermissionService permissionService) {
        List<PermissionDto> result = new ArrayList<>();

        for (Permission permission : list) {
            PermissionDto dto = new PermissionDto(permission, permissionService);
            result.add(dto);
        }
        return result;
    }

    /**
     * A null process id marks a global permission, shown as "*"; only null is checked here, so a
     * blank id would go on to the process lookup.
     */
    public String getProcessDefName(Permission permission) {
        if (permission.getProcessDefId() == null) {
            return "*";
        }

        // The service is fetched from the Spring context on every call, since this DTO is built
        // with new and has no injected fields.
        final ProcessService processService = SpringContext.getBean(ProcessService.class);
        final ProcessDefinition processDefinition = processService.getProcessDefinition(permission.getProcessDefId());
        if (processDefinition == null) {
            // A process id with no matching definition is shown as "null" instead of a translated
            // name.
            return "null";
        }
        String packageId = processDefinition.getPackageId();
        return PackageTranslationHelper.getProcessName(packageId, permission.getProcessDefId());
    }
}
