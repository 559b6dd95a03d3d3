/*
 * Declares the administration operations on users, groups, organizational units and positions that
 * UserManagementServiceImpl carries out by delegating to the platform's user and structure
 * services. Lookups by login, name or symbol feed the create, update and remove calls. Several
 * methods take a Translator so that failed validations can report localized messages.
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
    
    boolean isUserExist(String login);    

    void addUserToGroups(String login, List<String> groupList) throws AdministrationToolsException, GroupNotFoundException;
    
    boolean createGroupIfNotExist(String name, String description);

    boolean isGroupExist(String name);

    void createOrganizationUnit(String name, String symbol, String overridingUnitSymbol, String managerialPositionSymbol);

    void createPosition(PositionInfo position, Translator translator);

    void createUser(User user, List<String> groupNames, List<String> positionIds)
            throws UserAlreadyExistException, GroupNotFoundException;

    /**
     * userName is the account to deactivate and optionally delete. targetUserName receives its
     * duties and must exist and be active. Mode DELETE also deletes the account afterwards.
     */
    void removeUser(String userName, String targetUserName, OperationMode mode);

    User findUserByLogin(String login);

    Set<Position> getPositions(String[] positionSymbols);

    void updateUser(User user);

    void addUserToGroupsInNewTransaction(String login, List<String> groupList);

    /**
     * Each of the first three arguments is a saving setting. "OVERWRITE" replaces that attribute,
     * and for roles "APPEND" adds to the existing ones; other values leave the attribute
     * unchanged.
     */
    void updatePosition(String overridingPositionSymbol, String organizationalUnitSymbol, String rolesList,
            PositionInfo position, Translator translator);
    void removeGroup(String group) throws GroupNotFoundException;
}
