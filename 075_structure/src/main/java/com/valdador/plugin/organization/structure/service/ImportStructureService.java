/*
 * Contract for importing an organization structure of groups, organization units, positions and
 * users, together with their associations, and for removing entries outside the given sets to
 * keep. The create and update methods return one LogDto per item and the removal methods return a
 * list of them. Both association methods return nothing.
 */
package com.valdador.plugin.organization.structure.service;

import com.valdador.plugin.organization.structure.dto.LogDto;
import com.valdador.plugin.organization.structure.dto.UserDto;
import com.valdador.pwfl.administration.user.User;

import java.util.List;
import java.util.Set;

public interface ImportStructureService {

    List<User> cacheUnusedUsers(Set<String> usedUsernames);

    LogDto importGroupOrUpdateDescription(String ouName, String description);

    LogDto createOrUpdateOrganizationUnit(String ouName, String description);

    void importPositionsAssociations(String positionName, String superiorPositions);

    LogDto importPosition(String positionName, String ouName, String groupName, Set<String> users);

    void importOrganizationUnitsAssociations(String ouName, String superiorOu, String additionalOus);

    LogDto importUser(UserDto userDto, List<String> positionAdditionalGroups);

    List<LogDto> removeUnusedOus(Set<String> saveGuids);

    List<LogDto> removeUnusedGroups(Set<String> saveGroups);

    /**
     * Unlike the other removal methods, this one also takes a mapping key string and a list of
     * User objects alongside the list to keep.
     */
    List<LogDto> removeUnusedUsers(String userNumberSaveMappingKey, List<String> saveUsers, List<User> unusedUsersAfterImport);

    List<LogDto> removeUnusedPositions(Set<String> savePositions);
}
