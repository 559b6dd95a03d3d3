/*
 * Synchronises users and their positions with rows read from a data source: each row is matched to
 * an existing user through the key named by keyMapping, the user's data is updated, and the row's
 * organizational unit and position are looked up and linked. A first pass over the rows fills a
 * map from each user's superior key to that user's position. A second pass then uses each row's
 * superior value to find and set the higher position. Optionally, positions that a user holds but
 * that no row names are detached. Available positions are deleted before and after the passes, and
 * cancellation is checked before each row of both passes.
 */
package com.valdador.plugin.organization.structure.task;

import com.valdador.plugin.organization.structure.category.Categories;
import com.valdador.plugin.organization.structure.dto.DataSourceUserDto;
import com.valdador.plugin.organization.structure.enums.SuperiorMappingKey;
import com.valdador.plugin.organization.structure.enums.UserMappingKey;
import com.valdador.plugin.organization.structure.exception.TaskCanceledException;
import com.valdador.plugin.organization.structure.exception.utils.ExceptionTool;
import com.valdador.plugin.organization.structure.service.OsmDataSourceService;
import com.valdador.plugin.organization.structure.service.OsmStructureService;
import com.valdador.plugin.organization.structure.service.OsmUserService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class SyncOrganizationStructureDS {

    @Autowired
    private OsmUserService osmUserService;
    @Autowired
    private OsmDataSourceService osmDataSourceService;
    @Autowired
    private OsmStructureService osmStructureService;

    /**
     * Declares four string parameters; superiorMappingKey is optional and
     * isDetachUnsynchronizedPosition defaults to "FALSE", so by default no positions are detached.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("organization.structure.sync-os-ds.scheduledtask")
                .name("organization.structure.sync-os-ds.name")
                .description("organization.structure.sync-os-ds.desc")
                .category(new Category[]{Categories.PLUS_ORGANIZATION_STRUCTURE_MANAGER})
                .cancelable()
                .parameter()
                .id("datasourceId")
                .name("organization.structure.sync-os-ds.datasourceId.name")
                .description("organization.structure.sync-os-ds.datasourceId.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("keyMapping")
                .name("organization.structure.sync-os-ds.keyMapping.name")
                .description("organization.structure.sync-os-ds.keyMapping.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("superiorMappingKey")
                .name("organization.structure.sync-os-ds.superiorMappingKey.name")
                .description("organization.structure.sync-os-ds.superiorMappingKey.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("isDetachUnsynchronizedPosition")
                .name("organization.structure.sync-os-ds.isDetachUnsynchronizedPosition.name")
                .description("organization.structure.sync-os-ds.isDetachUnsynchronizedPosition.desc")
                .defaultValue("FALSE")
                .type(Types.STRING)
                .create();
    }

    public String execute(
            @Param String datasourceId,
            @Param String keyMapping,
            @Param String superiorMappingKey,
            @Param String isDetachUnsynchronizedPosition,
            ScheduledTaskInstanceInfo scheduledTaskInfo, CancelationHandler cancellation, Logger taskLog) {
        // The same map is handed to every getUserPosition call in the run, so whatever it holds
        // carries over from row to row.
        Map<String, Long> positionNamesCount = new HashMap<>();
        // Both keys are converted before the try block, so anything thrown here bypasses the
        // task's catch and finally logging. A blank superiorMappingKey becomes null, which makes
        // buildUserSuperiorKey choose the key format from whichever superior column each row
        // fills.
        UserMappingKey userMappingKey = UserMappingKey.fromKey(keyMapping);
        SuperiorMappingKey supperiorMappingKey = StringUtils.isBlank(superiorMappingKey) ? null : SuperiorMappingKey.fromKey(superiorMappingKey);
        try {
            taskLog.debug("Start task: " + scheduledTaskInfo.getName());

            //throw exception if task cancelled
            ExceptionTool.checkTaskCancellation(cancellation);

            //read datasource listDataSourceUserDto
            final List<DataSourceUserDto> dsUserDtos = osmDataSourceService.readDataSource(datasourceId);

            // throw exception if task cancelled
            ExceptionTool.checkTaskCancellation(cancellation);

            //find user by given key in datasource
            final Map<String, User> usersMap = osmUserService.fetchMappingValueToUserMap(userMappingKey);

            //save info about new userPositionNames
            Map<String, List<String>> positionNamesPerUser = new HashMap<>();


            taskLog.debug("delete available positions");
            // Called here and again after both passes; on the cancelled or failed paths the second
            // call is not reached.
            osmStructureService.deleteAvailablePositions();

            //Update user position
            Long updatedRowsCount = 0L;
            filterAvailableUserDto(userMappingKey, dsUserDtos, usersMap);

            Long dsRowNumber = 0L;
            Map<String,Position> superiorsPosition= new HashMap<>();
            for (DataSourceUserDto dsUserDto : dsUserDtos) {
                //throw exception if task cancelled
                ExceptionTool.checkTaskCancellation(cancellation);

                // Incremented before the user check, so the logged row number follows data source
                // order even when rows are skipped.
                dsRowNumber++;

                String userMappingValue = dsUserDto.getUserMappingValue(userMappingKey);
                User user = usersMap.get(userMappingValue);
                // Rows whose mapping value matches no user are skipped entirely: they are not
                // counted in updatedRowsCount, take no part in either pass's position updates and
                // add no names for the detach check.
                if (user == null) {
                    continue;
                }

                // Recorded before any lookups, so every matched row contributes its position name
                // to the detach check even when no position is found for it.
                addPositionNameByUser(positionNamesPerUser, dsUserDto, userMappingValue);

                taskLog.debug("Processing datasource row: " + dsRowNumber + ": " + dsUserDto.toString());
                taskLog.debug(osmUserService.updateUserData(user, dsUserDto));

                Optional<OrganizationalUnit> ou = osmStructureService.getOU(
                        dsUserDto.getOuSymbol(),
                        dsUserDto.getOuName(),
                        dsUserDto.getHigherOUSymbol(),
                        dsUserDto.getHigherOUName());

                Optional<Position> position = osmUserService
                        .getUserPosition(dsUserDto.getPositionSymbol(), dsUserDto.getPositionName(), user, positionNamesCount);

                // jeżeli w danych z DS nie pojawia się informacja o zakresie, nie aktualizuj ou
                if (position.isPresent()) {
                    final Position pos = position.get();
                    // The unit is set only when one is found; otherwise the position keeps its
                    // current unit and is not saved in this branch.
                    if (ou.isPresent()) {
                        pos.setOrganizationalUnit(ou.get());
                        osmStructureService.updatePosition(pos);
                    }
                    // The key is built from this user's own attributes in the format the superior
                    // column uses, so another row naming this user as superior can find this
                    // position. Only the first position per key is kept: a user with two rows,
                    // positions P1 then P2, is stored with P1.
                    String superiorKey= buildUserSuperiorKey(dsUserDto, user, supperiorMappingKey);
                    if (StringUtils.isNotBlank(superiorKey) && !superiorsPosition.containsKey(superiorKey)) {
                        superiorsPosition.put(superiorKey,pos);
                    }
                }
                // Counts every matched row, whether or not a position was found.
                updatedRowsCount++;
            }

            if(!superiorsPosition.isEmpty()){
                taskLog.debug("Update higherPositions");
                updateHigherPositions(userMappingKey,supperiorMappingKey, dsUserDtos, usersMap, superiorsPosition, cancellation);
            }

            // Any non-blank value other than "FALSE", ignoring case, turns detaching on: "true",
            // "yes" and "1" all do, while "false" does not.
            if (StringUtils.isNotBlank(isDetachUnsynchronizedPosition) && !isDetachUnsynchronizedPosition.equalsIgnoreCase("FALSE")) {
                taskLog.debug("Detach unsynchronized positions");
                detachUnsynchronizedProstionFromUser(userMappingKey, positionNamesPerUser);
            }

            taskLog.debug("Delete available positions");
            osmStructureService.deleteAvailablePositions();

            return "Updated users:" + updatedRowsCount;

        } catch (TaskCanceledException cancelEx) {
            taskLog.debug("Cancel task: " + scheduledTaskInfo.getName());
            return "Cancelled";
        } catch (Exception e) {
            taskLog.error(e.getMessage(), e);
            throw e;
        } finally {
            taskLog.debug("End task: " + scheduledTaskInfo.getName());
        }
    }

    /**
     * Collects the position names of all rows per user mapping value, keeping duplicates; a user
     * with rows for "Clerk" and "Auditor" ends up with both.
     */
    private void addPositionNameByUser(Map<String, List<String>> positionNamesPerUser, DataSourceUserDto dsUserDto, String userMappingValue) {
        if (!positionNamesPerUser.containsKey(userMappingValue)) {
            positionNamesPerUser.put(userMappingValue, new ArrayList<>());
        }
        positionNamesPerUser.get(userMappingValue).add(dsUserDto.getPositionName());
    }

    private void detachUnsynchronizedProstionFromUser(UserMappingKey mappingKey,
                                                      Map<String, List<String>> positionNamesPerUser) {
        // Users are fetched again here, after the first pass's updates, instead of reusing the
        // earlier map.
        for (Map.Entry<String, User> userMapEntry : osmUserService.fetchMappingValueToUserMap(mappingKey).entrySet()) {
            for (Position position : userMapEntry.getValue().getPositions()) {
                if (position == null) {
                    continue;
                }
                // Only users with at least one matched row are considered, and only positions
                // whose name appears in none of that user's rows are detached: a user holding
                // "Clerk" and "Auditor" with only a "Clerk" row loses "Auditor". Users absent from
                // the data source keep all their positions.
                if (positionNamesPerUser.containsKey(userMapEntry.getKey())
                        && !positionNamesPerUser.get(userMapEntry.getKey()).contains(position.getName())) {
                    osmStructureService.detachPositionFromUser(position.getId());
                }
            }
        }
    }

    /**
     * Stwórz klucz przełożonego
     *
     * @param dsMapper - wiersz datasource
     * @param user     - użytkownik md_user
     * @return kluczu przełożonego
     */
    private String buildUserSuperiorKey(DataSourceUserDto dsMapper, User user, SuperiorMappingKey mappingKey) {
        // With no mapping key, the format is chosen by the first superior column that is non-null
        // in this row, in the order full name, reversed full name, first plus last name, user
        // name; a row with none yields null, so the user's position is not recorded as a possible
        // superior.
        if (mappingKey == null) {
            if (dsMapper.getSuperiorFullName() != null) {
                return user.getFullName();
            } else if (dsMapper.getSuperiorFullNameRev() != null) {
                // The reversed form is last name, a space, then first name: a user John Smith
                // gives "Smith John", matching a superior column written in that order.
                return user.getLastName() + " " + user.getFirstName();
            } else if (dsMapper.getSuperiorFirstName() != null && dsMapper.getSuperiorLastName() != null) {
                return user.getFullName();
            } else if (dsMapper.getSuperiorName() != null) {
                return user.getUserName();
            } else {
                return null;
            }
        } else {
            // With an explicit key the format no longer depends on which columns the row fills;
            // any constant not listed yields null.
            switch (mappingKey) {
                case SUPERIOR_NAME:
                    return user.getUserName();
                case SUPERIOR_NUMBER:
                    return user.getNumber();
                case SUPERIOR_FULLNAME:
                    return user.getFullName();
                case SUPERIOR_FULLNAMEREV:
                    return user.getLastName() + " " + user.getFirstName();
                default:
                    return null;
            }
        }
    }

    /**
     * Pozostaw tylko dostępnych użytkowników (istniejących w plicie md_user)
     *
     * @param mappingKey - mapowanie
     * @param dsUserDtos - dane ze źródła danych
     * @param usersMap   - dane użytkowników z PLUSa, mapowane na field z key mapping np. number, login
     * @return dostępni użytkownicy
     */
    private List<DataSourceUserDto> filterAvailableUserDto(UserMappingKey mappingKey,
                                                           List<DataSourceUserDto> dsUserDtos,
                                                           Map<String, User> usersMap) {
        return dsUserDtos.stream().filter(dsUserDto -> {
            String searchValue = dsUserDto.getUserMappingValue(mappingKey);
            return !StringUtils.isBlank(searchValue) && usersMap.containsKey(searchValue);
        }).collect(Collectors.toList());
    }

    /**
     * Ustaw wyższe stanowiska dla wszystkich użytkowników
     *
     * @param mappingKey - mapowanie
     * @param dsUserDtos - dane ze źródła danych
     * @param usersMap   - dane użytkowników z PLUSa, mapowane na field z key mapping np. number, login
     */
    private void updateHigherPositions(UserMappingKey mappingKey,
                                       SuperiorMappingKey superiorMappingKey,
                                       List<DataSourceUserDto> dsUserDtos,
                                       Map<String, User> usersMap,
                                       Map<String, Position> userPositions,
                                       CancelationHandler cancellation) throws TaskCanceledException {
        // Walks every row again rather than the recorded map, so a user with several rows has the
        // same position updated once per row, and the last row's superior wins.
        for (DataSourceUserDto dsUserDto : dsUserDtos) {
            //throw exception if task cancelled
            ExceptionTool.checkTaskCancellation(cancellation);

            User user = usersMap.get(dsUserDto.getUserMappingValue(mappingKey));

            if (user == null) {
                continue;
            }

            // The row's superior value is looked up among the keys recorded in the first pass: if
            // Smith's row holds "Doe John" and Doe's position was stored under "Doe John", Smith's
            // position gets Doe's as its higher position.
            String superiorKey = dsUserDto.getSuperiorMappingValue(superiorMappingKey);
            String userKey = buildUserSuperiorKey(dsUserDto, user, superiorMappingKey);

            if (userPositions.containsKey(userKey)) {
                Position pos = userPositions.get(userKey);
                Position higherPos = null;
                if (StringUtils.isNotBlank(superiorKey) && userPositions.containsKey(superiorKey)) {
                    higherPos = userPositions.get(superiorKey);
                }
                // When the superior value is blank or matches no recorded key, the higher position
                // is set to null, clearing any earlier one, and the position is still saved.
                pos.setHigherPosition(higherPos);
                osmStructureService.updatePosition(pos);
            }
        }
    }
}
