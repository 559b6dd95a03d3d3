/*
 * Contract for user, group, position and organizational-unit administration;
 * UserManagementServiceImpl implements it with the platform's user and structure services. Lookups
 * by login, group name or symbol back most operations. A Translator argument supplies localized
 * messages for position errors.
 */
package com.valdador.plugin.administrationtools.service;

import com.valdador.plugin.administrationtools.dto.PositionInfo;
import com.valdador.plugin.administrationtools.exception.AdministrationToolsException;
import com.valdador.plugin.administrationtools.scheduledtask.enums.OperationMode;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.exception.GroupNotFoundException;
import com.valdador.pwfl.administration.user.exception.UserAlreadyExistException;
import com.valdador.pwfl.translation.Translator;

import java.util.List;
import java.util.Set;

public interface UserManagementService {

    void removeUserFromGroups(String login, List<String> groups);
    boolean isUserExist(String userLogin);

    /**
     * The implementation in this document declares only GroupNotFoundException of these two.
     */
    void addUserToGroups(String login, List<String> groupList) throws AdministrationToolsException, GroupNotFoundException;

    boolean createGroupIfNotExist(String name, String description);

    boolean isGroupExist(String name);

    void createOrganizationUnit(String name, String symbol, String overridingUnitSymbol, String managerialPositionSymbol);

    void createPosition(PositionInfo positionInfo, Translator translator);

    void createUser(User user, List<String> groupNames, List<String> positionSymbols) throws UserAlreadyExistException, GroupNotFoundException;

    /**
     * DEACTIVATION hands the user's work to targetUserName; DELETE also deletes the user.
     */
    void removeUser(String userName, String targetUserName, OperationMode mode);

    User findUserByLogin(String login);

    Set<Position> getPositions(String[] positionSymbols);

    void updateUser(User user);

    void addUserToGroupsInNewTransaction(String login, List<String> groupList);

    /**
     * Each settings string is compared to "OVERWRITE", and the role setting is also compared to
     * "APPEND".
     */
    void updatePosition(String overridingPositionSymbolSavingSettings, String unitSymbolSavingSettings, String roleSymbolsSavingSettings, PositionInfo positionInfo, Translator translator);
}
