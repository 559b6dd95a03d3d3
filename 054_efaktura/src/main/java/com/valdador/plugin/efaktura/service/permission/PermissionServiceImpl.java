package com.valdador.plugin.efaktura.service.permission;

import com.valdador.plugin.efaktura.dao.permission.PermissionDao;
import com.valdador.plugin.efaktura.model.permission.Permission;
import com.valdador.plugin.efaktura.util.AuditType;
import com.valdador.plugin.efaktura.util.PageResult;
import com.valdador.plugin.efaktura.util.PermissionFilter;
import com.valdador.plugin.efaktura.util.SortDirection;
import com.valdador.plugin.efaktura.web.support.dto.PermissionDto;
import com.valdador.plugin.efaktura.web.support.dto.PermissionOperationDto;
import com.valdador.plugin.efaktura.web.support.dto.builder.PermissionDtoBuilder;
import com.valdador.plugin.efaktura.web.support.dto.builder.PermissionOperationDtoBuilder;
import com.valdador.plugin.framework.service.Provides;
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

/**
 * Implementacja interfejsu {@link PermissionService}
 */
@Service
@Transactional
@Provides(PermissionService.class)
public class PermissionServiceImpl implements PermissionService {

    public static Logger log = Logger.getLogger(PermissionServiceImpl.class);

    /**
     * DAO dla uprawnień
     */
    @Autowired
    private PermissionDao permissionDao;

    /**
     * Builder do konwertowania encji uprawnienia na DTO
     */
    @Autowired
    private PermissionDtoBuilder permissionDtoBuilder;

    /**
     * Builder komunikatów po wykonaniu operacji na uprawnieniach
     */
    @Autowired
    private PermissionOperationDtoBuilder permissionOperationDtoBuilder;


    /**
     * Metoda zwraca uprawnienia, które pasują do podanych filtrów
     *
     * @param filter filtry
     * @param offset offset do stronicowania
     * @param limit  maksymalna ilość uprawnień
     * @param sort   nazwa kolumny, po której sortujemy
     * @param direction kierunek (rodzaj) sortowania
     * @return wynik strony
     */
    @Override
    public PageResult<PermissionDto> get(PermissionFilter filter, int offset, int limit, String sort, String direction) {
        // Both the page query and the count use the same filter, so the total counts every
        // matching row, not only the rows on this page.
        List<Permission> permissions = permissionDao.get(filter, offset, limit, sort, SortDirection.getByName(direction));
        long total = permissionDao.count(filter);
        List<PermissionDto> dtos = permissionDtoBuilder.build(permissions);
        return new PageResult<>(dtos, total);
    }

    /**
     * Metoda dodaje nowe uprawnienie oraz tworzy logi w audycie
     *
     * @param userId id użytkownika, który wykonuje operację
     * @param dto    dto uprawnienia do dodania
     * @return wynik dodania
     */
    @Override
    public PermissionOperationDto add(String userId, PermissionDto dto) {
        // Taken before the existence check so the audit entry's duration covers the lookup and the
        // save.
        Date started = new Date();
        // An existing entry with the same scope and value rejects the add, so this method never
        // creates a second permission for that pair.
        Permission permission = permissionDao.get(dto.getScope(), dto.getValue());

        if (permission == null) {
            permission = permissionDtoBuilder.extract(dto);
            // A null id from save is treated as a failed insert and is audited as failed.
            Long id = (Long) permissionDao.save(permission);
            if (id != null) {
                logAddPermissionAudit(userId, started, true, dto.getScope(), dto.getValue());
                return permissionOperationDtoBuilder.buildSuccess();
            } else {
                logAddPermissionAudit(userId, started, false, dto.getScope(), dto.getValue());
                return permissionOperationDtoBuilder.buildError("Wystąpił błąd.");
            }
        } else {
            // A rejected duplicate still gets an audit entry, marked as failed.
            logAddPermissionAudit(userId, started, false, dto.getScope(), dto.getValue());
            return permissionOperationDtoBuilder.buildError("Uprawnienie już istnieje.");
        }
    }

    /**
     * Metoda tworzy wpis w audycie na temat dodania uprawnienia
     *
     * @param userId  id użytkownika, który wykonuje operację
     * @param started data rozpoczęcia dodawania
     * @param success czy dodanie się powiodło
     * @param scope   zakres uprawnienia
     * @param value   wartość uprawnienia
     */
    private void logAddPermissionAudit(String userId, Date started, boolean success, String scope, String value) {
        // LinkedHashMap keeps scope before value in the audit parameters.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("efaktura.audit.permission.add.param.scope", scope);
        params.put("efaktura.audit.permission.add.param.value", value);

        ManualAuditBuilder.getInstance()
                .type(AuditType.AUDIT_ADD_PERMISSION.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * Metoda usuwa uprawnienie oraz tworzy logi w audycie
     *
     * @param userId id użytkownika, który wykonuje operację
     * @param id     id uprawnienia, który chcemy usunąć
     * @return wynik usunięcia
     */
    @Override
    public PermissionOperationDto delete(String userId, Long id) {
        Date started = new Date();
        Permission permission = permissionDao.get(id);
        if (permission != null) {
            permissionDao.delete(permission);
            // Scope and value come from the entity loaded before the delete, so the audit records
            // what was removed.
            logDeletePermissionAudit(userId, started, true, permission.getScope(), permission.getValue());
            return permissionOperationDtoBuilder.buildSuccess();
        } else {
            // When the id is not found there is nothing to describe, so scope and value are logged
            // as empty strings.
            logDeletePermissionAudit(userId, started, false, "", "");
            return permissionOperationDtoBuilder.buildError("Uprawnienie nie istnieje.");
        }
    }

    /**
     * Metoda tworzy wpis w audycie na temat usunięcia uprawnienia
     *
     * @param userId  id użytkownika, który wykonuje operację
     * @param started data rozpoczęcia usuwania
     * @param success czy usunięcie się powiodło
     * @param scope   zakres uprawnienia
     * @param value   wartość uprawnienia
     */
    private void logDeletePermissionAudit(String userId, Date started, boolean success, String scope, String value) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("efaktura.audit.permission.delete.param.scope", scope);
        params.put("efaktura.audit.permission.delete.param.value", value);

        ManualAuditBuilder.getInstance()
                .type(AuditType.AUDIT_DELETE_PERMISSION.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * Metoda sprawdza czy użytkownik ma dostęp do wtyczki, jeśli ma uprawnienie dla swojego loginu albo dla przynajmniej
     * jednej swojej roli
     * @param userId login użytkownika
     * @return wynik walidacji
     */
    @Override
    public boolean isAuthorized(String userId) {
        // A blank login or an unknown user is denied without querying permissions.
        if (StringUtils.isNotBlank(userId)) {
            UserService userService = ServiceFactory.getUserService();
            // The "groups" argument is passed because the user's group names are read right after
            // this lookup.
            User user = userService.getUser(userId, new String[]{"groups"});
            if (user != null) {
                List<String> userGroupNames = buildUserGroupNames(user);
                List<Permission> permissions = permissionDao.get(userId, userGroupNames);
                // One matching permission, for the login or for any of the user's groups, is
                // enough to grant access.
                return CollectionUtils.isNotEmpty(permissions);
            }
        }
        return false;
    }

    /**
     * Metoda zwraca listę z nazwami wszystkich ról użytkownika
     *
     * @param user użytkownik
     * @return lista z nazwami ról użytkownika
     */
    private List<String> buildUserGroupNames(User user) {
        List<String> names = new ArrayList<>();
        // A null or empty group set gives an empty list, so only the login itself can match.
        Set<UserGroup> groups = user.getGroups();
        if (CollectionUtils.isNotEmpty(groups)) {
            for (UserGroup group : groups) {
                names.add(group.getName());
            }
        }
        return names;
    }
}
