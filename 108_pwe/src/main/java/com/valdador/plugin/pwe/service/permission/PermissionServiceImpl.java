/*
 * Implements the permission service over PermissionDao, where entries are keyed by a scope and a
 * value. add refuses a pair that already exists. Both add and delete write an audit record through
 * ManualAuditBuilder on every outcome, timed from a start date taken before the lookup.
 * isAuthorized loads the user with groups through the platform UserService, then asks the DAO for
 * entries matching the user id or any of the group names.
 */
package com.valdador.plugin.pwe.service.permission;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.pwe.dao.permission.PermissionDao;
import com.valdador.plugin.pwe.model.permission.Permission;
import com.valdador.plugin.pwe.util.AuditType;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.util.PermissionFilter;
import com.valdador.plugin.pwe.util.SortDirection;
import com.valdador.plugin.pwe.web.support.dto.permission.PermissionDto;
import com.valdador.plugin.pwe.web.support.dto.permission.PermissionOperationDto;
import com.valdador.plugin.pwe.web.support.dto.permission.builder.PermissionDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.permission.builder.PermissionOperationDtoBuilder;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@Provides(PermissionService.class)
public class PermissionServiceImpl implements PermissionService {

	public static Logger log = Logger.getLogger(PermissionServiceImpl.class);

    @Autowired
    private PermissionDao permissionDao;

    @Autowired
    private PermissionDtoBuilder permissionDtoBuilder;

    @Autowired
    private PermissionOperationDtoBuilder permissionOperationDtoBuilder;
    
	/**
	 * total comes from count with the same filter but no offset or limit, so a page of 10 rows out
	 * of 57 matches reports 57. dir is turned into a SortDirection by name.
	 */
	@Override
    public PageResult<PermissionDto> get(PermissionFilter filter, int offset, int limit, String sort, String dir) {
        List<Permission> permissions = permissionDao.get(filter, offset, limit, sort, SortDirection.getByName(dir));
        long total = permissionDao.count(filter);
        List<PermissionDto> dtos = permissionDtoBuilder.build(permissions);
        return new PageResult<>(dtos, total);
	}
    
    /**
     * There are three outcomes: a new pair is saved and success is returned; a save that yields no
     * id returns an error; a pair already present returns a different error. Each outcome records
     * an audit with the requested scope and value.
     */
    @Override
    public PermissionOperationDto add(String userId, PermissionDto dto) {
    	// Taken before the lookup so the audit span covers both the lookup and the save.
    	Date started = new Date();
        Permission permission = permissionDao.get(dto.getScope(), dto.getValue());
        if(permission == null) {
            permission = permissionDtoBuilder.extract(dto);
            Long id = (Long)permissionDao.save(permission);
            if (id != null) {
            	logAddPermissionAudit(userId, started, true,  dto.getScope(), dto.getValue());
            	return permissionOperationDtoBuilder.buildSuccess();
            }
        	logAddPermissionAudit(userId, started, false, dto.getScope(), dto.getValue());
            return permissionOperationDtoBuilder.buildError("Wystąpił błąd.");
        }
    	logAddPermissionAudit(userId, started, false, dto.getScope(), dto.getValue());
        return permissionOperationDtoBuilder.buildError("Uprawnienie już istnieje.");
    }
    
	/**
	 * A LinkedHashMap keeps scope before value in the audit parameters.
	 */
	private void logAddPermissionAudit(String userId, Date started, boolean success, String scope, String value) {
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("pwe.audit.permission.add.param.scope", scope);
		params.put("pwe.audit.permission.add.param.value", value);
		ManualAuditBuilder.getInstance() //
			.type(AuditType.AUDIT_ADD_PERMISSION.getValue()) //
			.username(userId) //
			.success(success) //
			.params(params) //
			.started(started) //
			.stopped(new Date()) //
			.build() //
			.log();
	}

    /**
     * The entity is loaded first so its scope and value can still be put in the audit after
     * deletion.
     */
    @Override
    public PermissionOperationDto delete(String userId, Long id) {
    	Date started = new Date();
        Permission permission = permissionDao.get(id);
        if(permission != null) {
            permissionDao.delete(permission);
        	logDeletePermissionAudit(userId, started, true,  permission.getScope(), permission.getValue());
            return permissionOperationDtoBuilder.buildSuccess();
        }
    	// With no entity to read, the failed audit records an empty scope and value.
    	logDeletePermissionAudit(userId, started, false, "", "");
        return permissionOperationDtoBuilder.buildError("Uprawnienie nie istnieje.");
    }
    
	private void logDeletePermissionAudit(String userId, Date started, boolean success, String scope, String value) {
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("pwe.audit.permission.delete.param.scope", scope);
		params.put("pwe.audit.permission.delete.param.value", value);
		ManualAuditBuilder.getInstance() //
			.type(AuditType.AUDIT_DELETE_PERMISSION.getValue()) //
			.username(userId) //
			.success(success) //
			.params(params) //
			.started(started) //
			.stopped(new Date()) //
			.build() //
			.log();
	}

    /**
     * Returns false for a null or blank id, and for an unknown user, without querying permissions.
     */
    @Override
    public boolean isAuthorized(String userId) {
        if (StringUtils.isNotBlank(userId)) {
            UserService userService = ServiceFactory.getUserService();
            // Asks for the groups property, which buildUserGroupNames reads next.
            User user = userService.getUser(userId, new String[]{"groups"});
            if (user != null) {
                // a permission may be granted to the user directly or to one of their groups
                List<String> userGroupNames = buildUserGroupNames(user);
                List<Permission> permissions = permissionDao.get(userId, userGroupNames);
                return CollectionUtils.isNotEmpty(permissions);
            }
            return false;
        }
        return false;
    }

    /**
     * A user whose groups are null or empty yields an empty list, so the DAO receives an empty
     * name list rather than null.
     */
    private List<String> buildUserGroupNames(User user) {
        List<String> names = new ArrayList<>();
        Set<UserGroup> groups = user.getGroups();
        if (CollectionUtils.isNotEmpty(groups)) {
            for (UserGroup group : groups) {
                names.add(group.getName());
            }
        }
        return names;
    }
    
}
