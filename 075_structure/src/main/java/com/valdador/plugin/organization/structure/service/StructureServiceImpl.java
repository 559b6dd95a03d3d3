/*
 * Runs the whole structure import as a fixed sequence of steps over one StructureDataDto. That
 * cache is built from all rows of the structure table, the configured default groups and the set
 * of groups to ignore. Groups, organizational units and positions are created or updated first;
 * then position and unit hierarchies are linked, users are imported, and finally unused users,
 * groups, positions and units are removed as configured. Each step records LogDto entries through
 * StructureLogService. With skipImportErrors false, the first caught failure is rethrown and ends
 * the run; otherwise it is logged and the loop goes on. Cancellation is checked only between
 * steps.
 */
package com.valdador.plugin.organization.structure.service;

import com.valdador.plugin.organization.structure.config.dtos.Configuration;
import com.valdador.plugin.organization.structure.config.dtos.DetachUnusedUser;
import com.valdador.plugin.organization.structure.config.enums.UserDetachType;
import com.valdador.plugin.organization.structure.db.enums.DataType;
import com.valdador.plugin.organization.structure.db.servicies.StructureLogService;
import com.valdador.plugin.organization.structure.db.servicies.StructureTableService;
import com.valdador.plugin.organization.structure.dto.LogDto;
import com.valdador.plugin.organization.structure.dto.StructureDataDto;
import com.valdador.plugin.organization.structure.exception.TaskCanceledException;
import com.valdador.plugin.organization.structure.exception.utils.ExceptionTool;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserGroupFinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StructureServiceImpl implements StructureService {
    private static final Logger log = LoggerFactory.getLogger(StructureServiceImpl.class);

    /**
     * Supplies the source rows; its getAll result feeds the cache built at the start of every run.
     */
    @Autowired
    private StructureTableService structureTabelService;
    @Autowired
    private ImportStructureService importStructureService;
    @Autowired
    private StructureLogService structureLogService;
    /**
     * Used only to list the existing groups when computing the ignored group names.
     */
    @Autowired
    private UserGroupFinder userGroupFinder;

    @Override
    public void importStructure(final Configuration config, final CancelationHandler cancellation) throws TaskCanceledException {
        // Built once per run. Every later step reads its maps and sets from this object, and
        // cacheUnusedUsers and importUsers also write into it.
        StructureDataDto cacheData = new StructureDataDto(
                structureTabelService.getAll()
                , config.getDefaultGroups()
                , getIgnoredGroups(config.getIgnoredGroups(), config.getIgnoredGroupsByRegex(), userGroupFinder.getAll())
        );

        ExceptionTool.checkTaskCancellation(cancellation);
        // Runs before importUsers, so the unused users are determined before this run touches any
        // user; removeUnusedUsers later acts on this cached result.
        cacheUnusedUsers(cacheData);

        ExceptionTool.checkTaskCancellation(cancellation);
        importGroupOrUpdateDescription(cacheData, config.getSkipImportErrors());

        ExceptionTool.checkTaskCancellation(cancellation);
        // Units are imported before positions because importPosition receives each position's unit
        // symbol.
        importOrgUnits(cacheData, config.getSkipImportErrors());

        ExceptionTool.checkTaskCancellation(cancellation);
        importPosition(cacheData, config.getSkipImportErrors());

        ExceptionTool.checkTaskCancellation(cancellation);
        // The association steps come after both creation steps, so every position and unit they
        // link has already been processed in this run.
        importPositionsAssociations(cacheData);

        ExceptionTool.checkTaskCancellation(cancellation);
        importOrgUnitAssociations(cacheData);

        ExceptionTool.checkTaskCancellation(cancellation);
        importUsers(cacheData, config);

        ExceptionTool.checkTaskCancellation(cancellation);
        // No cancellation check separates these four removals: once the last check passes, all of
        // them run. Users are handled first and organizational units last.
        removeUnusedUsers(cacheData, config);
        removeUnusedGroups(cacheData, config);
        removeUnusedPositions(cacheData, config);
        removeUnusedOus(cacheData, config);

        log.info("Structure import complete.");
    }

    /**
     * Returns only names of groups that already exist. Explicit names are intersected with the
     * existing group names, each regex is matched against existing names, and the set removes
     * duplicates. Example: existing groups A, B and Admins, ignored [A, X] and regex "Adm.*" give
     * {A, Admins}, in no fixed order.
     */
    private List<String> getIgnoredGroups(final List<String> ignoredGroups
            , final List<String> ignoredGroupsByRegExp
            , final List<UserGroup> allUserGroups) {
        Set<String> groupNames = allUserGroups.stream()
                .map(UserGroup::getName)
                .filter(ignoredGroups::contains)
                .collect(Collectors.toSet());

        ignoredGroupsByRegExp.forEach(pattern -> groupNames.addAll(filterUserGroups(pattern, allUserGroups)));

        return new ArrayList<>(groupNames);
    }

    private Collection<String> filterUserGroups(String regexPattern, List<UserGroup> allUserGroups) {
        // String.matches requires the pattern to match the whole group name, not a substring. An
        // invalid pattern throws PatternSyntaxException while the cache is being built, before any
        // import step runs.
        return allUserGroups.stream()
                .map(UserGroup::getName)
                .filter(groupName -> groupName.matches(regexPattern))
                .collect(Collectors.toList());
    }

    /**
     * Caches unused users among the users to import.
     *
     * @param cacheData cached data.
     */
    private void cacheUnusedUsers(StructureDataDto cacheData) {
        cacheData.setCachedUnusedUsers(
                importStructureService.cacheUnusedUsers(cacheData.getUniqueUsersToImport())
        );
    }

    /**
     * Creates users groups if not exists or update description.
     *
     * @param cacheData         cached structure data.
     * @param skipImportErrors  if true, skip import errors.
     */
    private void importGroupOrUpdateDescription(StructureDataDto cacheData, Boolean skipImportErrors) {
        Map<String, String> groupDescriptionsMap = cacheData.getGroupDescriptionsMap();

        // The per-item try/catch lets one bad group be logged and skipped without affecting the
        // others when skipping is enabled.
        cacheData.getUniqueGroupNames().forEach(groupName -> {
            try {
                LogDto logDto = importStructureService.importGroupOrUpdateDescription(
                        groupName
                        , groupDescriptionsMap.getOrDefault(groupName, null)
                );

                structureLogService.addLog(logDto);

            } catch (Exception e) {
                log.error("Error import group: " + groupName, e);
                structureLogService.addLog(LogDto.buildErrorLogDto(DataType.GROUP, e));

                if (!skipImportErrors) {
                    // Rethrowing leaves forEach, so the remaining groups and every later step are
                    // skipped; the error log entry has already been written.
                    throw e;
                }
            }
        });

        // The count covers all unique group names, including ones whose import failed and was
        // skipped.
        log.info("Groups imported: " + cacheData.getUniqueGroupNames().size());
    }

    /**
     * Creates organization unit if not exists or update data.
     *
     * @param cacheData         cached structure data.
     * @param skipImportErrors  if true, skip import errors.
     */
    private void importOrgUnits(StructureDataDto cacheData, Boolean skipImportErrors) {

        cacheData.getOrganizationUnitsMap().forEach((key, value) -> {

            try {

                LogDto logDto = importStructureService.createOrUpdateOrganizationUnit(value, key);
                structureLogService.addLog(logDto);

            } catch (Exception e) {
                log.error("Error import organization unit: " + value, e);
                structureLogService.addLog(LogDto.buildErrorLogDto(DataType.OU, e));

                // Same policy as for groups: with skipping off, the first failing unit stops the
                // import.
                if (!skipImportErrors) {
                    throw e;
                }
            }
        });
    }

    /**
     * Creates position if not exists or update data.
     *
     * @param cacheData         cached structure data.
     * @param skipImportErrors  if true, skip import errors.
     */
    private void importPosition(StructureDataDto cacheData, Boolean skipImportErrors) {
        cacheData.getPositionsMap().forEach((key, dto) -> {
            try {

                LogDto logDto = importStructureService.importPosition(
                        dto.getName(),
                        dto.getSymbol(),
                        dto.getOrgUnitSymbol(),
                        dto.getRoles()
                );

                structureLogService.addLog(logDto);

            } catch (Exception e) {
                log.error("Error import position: " + dto.getSymbol(), e);
                structureLogService.addLog(LogDto.buildErrorLogDto(DataType.POSITION, e));

                if (!skipImportErrors) {
                    // With skipping off, a failing position stops the run before any associations
                    // are linked.
                    throw e;
                }
            }
        });
    }

    /**
     * Importing the association between existing positions.
     */
    private void importPositionsAssociations(StructureDataDto cacheData) {
        // Unlike the steps above, failures here are neither caught nor logged, so any exception
        // ends the import whatever skipImportErrors says.
        cacheData.getPositionsMap().forEach((key, dto) ->
                importStructureService.importPositionsAssociations(
                        dto.getSymbol(),
                        dto.getHigherPositionSymbol()
                )
        );
    }

    /**
     * Importing the associations between organizational units.
     */
    private void importOrgUnitAssociations(StructureDataDto cacheData) {
        // Unit hierarchy links come from the positions map, so a unit is linked only through
        // positions that reference it. The same unit pair is passed once for each position that
        // shares it.
        cacheData.getPositionsMap().forEach((key, dto) ->
                importStructureService.importOrganizationUnitsAssociations(
                        dto.getOrgUnitSymbol(),
                        dto.getHigherOUSymbol(),
                        dto.getDirectorySymbol()
                )
        );
    }

    /**
     * Imports all valid users.
     *
     * @param cacheData cached structure data.
     * @param config    structure task configuration.
     */
    private void importUsers(StructureDataDto cacheData, Configuration config) {

        cacheData.getUsersMap().forEach((key, userDto) -> {
            // Default groups are added to every user's cached DTO before import, and the ignored
            // group names are passed along with it.
            userDto.addGroupName(config.getDefaultGroups());

            try {
                LogDto logDto = importStructureService.importUser(userDto, cacheData.getIgnoredGroups());

                //cache user name
                cacheData.addUserName(userDto.getName());

                structureLogService.addLog(logDto);

            } catch (Exception e) {
                log.error("Error import user: " + userDto.getName(), e);
                structureLogService.addLog(LogDto.buildErrorLogDto(DataType.USER, e));

                // Same skip policy as the earlier steps, read from the configuration directly.
                if (!config.getSkipImportErrors()) {
                    throw e;
                }
            }
        });
    }

    /**
     * Removes unused groups.
     *
     * @param cacheData cached structure data.
     * @param config    structure task configuration.
     */
    private void removeUnusedGroups(StructureDataDto cacheData, Configuration config) {

        // The whole step is skipped when the flag is off; otherwise it receives the names of all
        // groups that occur in the source data.
        if (config.getDeleteUnusedGroups()) {

            try {
                List<LogDto> listLogDto = importStructureService.removeUnusedGroups(cacheData.getUniqueGroupNames());
                listLogDto.forEach(item -> structureLogService.addLog(item));

            } catch (Exception e) {
                log.error("Error remove unused groups ", e);
                structureLogService.addLog(LogDto.buildErrorLogDto(DataType.GROUP, e));

                if (!config.getSkipImportErrors()) {
                    throw e;
                }
            }
        }
    }

    /**
     * Removes unused positions.
     *
     * @param cacheData cached structure data.
     * @param config    structure task configuration.
     */
    private void removeUnusedPositions(StructureDataDto cacheData, Configuration config) {

        if (config.getDeleteUnusedPositions()) {

            try {
                // Receives the symbols of all positions that occur in the source data.
                List<LogDto> listLogDto = importStructureService.removeUnusedPositions(cacheData.getUniquePositionSymbols());
                listLogDto.forEach(item -> structureLogService.addLog(item));

            } catch (Exception e) {
                log.error("Error remove unused positions ", e);
                structureLogService.addLog(LogDto.buildErrorLogDto(DataType.POSITION, e));

                if (!config.getSkipImportErrors()) {
                    throw e;
                }
            }
        }
    }

    /**
     * Handles unused users according to the detach configuration.
     *
     * @param cacheData cached structure data.
     * @param config    structure task configuration.
     */
    private void removeUnusedUsers(StructureDataDto cacheData, Configuration config) {
        DetachUnusedUser detachUnusedUsers = config.getDetachUnusedUsers();

        //if there is nothing to do skip this task
        if (!isDetachUnusedUsers(detachUnusedUsers)) {
            return;
        }

        try {
            // The detach type is passed by enum name, together with the configured assignment
            // users and the unused users cached at the start of the run.
            List<LogDto> listLogDto = importStructureService.removeUnusedUsers(
                    detachUnusedUsers.getType().name(),
                    detachUnusedUsers.getAssignmentUsers(),
                    cacheData.getCachedUnusedUsers()
            );

            listLogDto.forEach(item -> structureLogService.addLog(item));

        } catch (Exception e) {
            log.error("Error remove unused groups ", e);
            structureLogService.addLog(LogDto.buildErrorLogDto(DataType.USER, e));

            if (!config.getSkipImportErrors()) {
                throw e;
            }
        }
    }

    /**
     * True only when detaching is configured with a non-empty assignment user list and a type
     * other than NONE; any missing piece makes the step a no-op.
     */
    private boolean isDetachUnusedUsers(DetachUnusedUser detachUnusedUsers) {
        return detachUnusedUsers != null
                && detachUnusedUsers.getAssignmentUsers() != null
                && !detachUnusedUsers.getAssignmentUsers().isEmpty()
                && detachUnusedUsers.getType() != null
                && detachUnusedUsers.getType() != UserDetachType.NONE;
    }

    /**
     * Removes unused organization unit.
     *
     * @param cacheData cached structure data.
     * @param config    structure task configuration.
     */
    private void removeUnusedOus(StructureDataDto cacheData, Configuration config) {

        if (config.getDeleteUnusedOrganizationUnits()) {

            try {
                // Receives the symbols of all units that occur in the source data; this removal
                // runs after positions have been removed.
                List<LogDto> listLogDto = importStructureService.removeUnusedOus(cacheData.getUniqueOuSymbols());
                listLogDto.forEach(item -> structureLogService.addLog(item));

            } catch (Exception e) {
                log.error("Error remove unused organization units ", e);
                structureLogService.addLog(LogDto.buildErrorLogDto(DataType.OU, e));

                if (!config.getSkipImportErrors()) {
                    throw e;
                }
            }
        }
    }

}
