/*
 * Implements the user-management contract as a transactional Spring service that turns login
 * names, group names and position or unit symbols into platform objects and hands them to
 * UserService or StructureService. Each lookup by symbol is checked with Spring's Assert, so an
 * unknown symbol ends the call with an IllegalArgumentException carrying a plain or translated
 * message before anything is saved. Position creation and update share private helpers that
 * resolve the higher position, organizational unit and roles. User removal first deactivates the
 * account, handing its duties to a target user, and only then deletes it if asked.
 */
package com.valdador.plugin.administrationtools.service;

import com.valdador.plugin.administrationtools.dto.PositionInfo;
import com.valdador.plugin.administrationtools.dto.RoleInfo;
import com.valdador.plugin.administrationtools.scheduledtask.enums.OperationMode;
import com.valdador.plugin.administrationtools.support.IgnoreException;
import com.valdador.plugin.administrationtools.support.IgnoringGroupNotFoundException;
import com.valdador.plugin.administrationtools.support.SharkUtils;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.structure.RoleService;
import com.valdador.pwfl.administration.structure.StructureService;
import com.valdador.pwfl.administration.user.Deactivation;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserGroupFinder;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.exception.GroupNotFoundException;
import com.valdador.pwfl.administration.user.exception.UserAlreadyExistException;
import com.valdador.pwfl.administration.user.exception.UserNotFoundException;
import com.valdador.pwfl.translation.Translator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
@Transactional
public class UserManagementServiceImpl implements UserManagementService {

    /**
     * Prefix for translation keys; each message key is built by appending a suffix such as
     * ".configuration.GivenPositionDoesNotExist".
     */
    private static final String ID = "plusadministrationtools.service.UserManagementService";
    
	/**
	 * Platform collaborators injected by Spring: the finders resolve logins, names and symbols,
	 * and the services persist changes.
	 */
	@Autowired private UserService userService;
	@Autowired private UserFinder userFinder;
	@Autowired private StructureService structureService;
	@Autowired private PositionFinder positionFinder;
	@Autowired private OrganizationalUnitFinder organizationalUnitFinder;
    @Autowired private RoleService roleService;
    @Autowired private UserGroupFinder userGroupFinder;

	/**
	 * Loads the user with its groups and keeps only the names that also appear in the requested
	 * list, so requested groups the user does not belong to are ignored. For example, memberships
	 * [A, B] and request [B, C] remove only B.
	 */
	@Override
	public void removeUserFromGroups(String login, List<String> groups) {
		final User user = findUserByLogin(login);
		final List<String> groupsToRemove = user
				.getGroups()
				.stream()
				.map(UserGroup::getName)
				.filter(groups::contains)
				.collect(Collectors.toList());
		// Skips the platform call when nothing overlaps, including when groups is empty.
		if (groupsToRemove.isEmpty() == false) {
			userService.removeUserFromGroups(login, groupsToRemove);
		}
	}

	@Override
	public boolean isUserExist(String login) {
		// Existence is judged only by getUser returning non-null.
		return this.userService.getUser(login) != null;
	}

	@Override
	public void addUserToGroups(String login, List<String> groupList) throws GroupNotFoundException {
		this.userService.addUserToGroups(login, groupList);
	}

	/**
	 * Returns false without touching the description when the group is already present, and true
	 * after the creation attempt.
	 */
	@Override
	public boolean createGroupIfNotExist(String name, String description) {
        if (isGroupExist(name)) {
            return false;
        }
        UserGroup userGroup = new UserGroup(name);
        userGroup.setDescription(description);
        // The creation goes through IgnoreException.ignoringGroupAlreadyExistException, and true
        // is returned once that helper returns.
        IgnoreException.ignoringGroupAlreadyExistException(() -> userService.createGroup(userGroup));
        return true;
	}

	@Override
	public boolean isGroupExist(String name) {
		return this.userService.getGroup(name) != null;
	}

	/**
	 * Both the parent unit and the director position are optional: a blank or null symbol skips
	 * that link. A non-blank symbol that resolves to nothing fails through Assert before the unit
	 * is created.
	 */
	@Override
	public void createOrganizationUnit(String name, String symbol, String overridingUnitSymbol, String managerialPositionSymbol) {
		OrganizationalUnit organizationalUnit = new OrganizationalUnit();
		organizationalUnit.setName(name);
		organizationalUnit.setSymbol(symbol);
		if (StringUtils.isNotBlank(overridingUnitSymbol)) {
			OrganizationalUnit overridingOrganizationalUnit = structureService.getOrganizationalUnit(overridingUnitSymbol);
			Assert.isTrue(overridingOrganizationalUnit != null, "Incorrect overriding position symbol");
			organizationalUnit.setHigherOrganizationalUnit(overridingOrganizationalUnit);
		}
		if (StringUtils.isNotBlank(managerialPositionSymbol)) {
			Position managerialPosition = positionFinder.findBySymbol(managerialPositionSymbol);
			Assert.isTrue(managerialPosition != null, "Incorrect managerial position symbol");
			organizationalUnit.setDirectorPosition(positionFinder.findBySymbol(managerialPositionSymbol));
		}
		structureService.createOrganizationalUnit(organizationalUnit);
	}	
	
	/**
	 * Rejects a symbol already used by a position, then links the optional higher position and
	 * unit and resolves any roles, before one createPosition call saves everything.
	 */
	@Override
    public void createPosition(PositionInfo positionInfo, Translator translator) {
        Position position = new Position(positionInfo.getName(), positionInfo.getSymbol());
        Assert.isTrue(
                positionFinder.findBySymbol(positionInfo.getSymbol()) == null,
                translator.getMessage(ID.concat(".configuration.OrganizationUnitSymbolAlreadyExists")));
        if (StringUtils.isNotBlank(positionInfo.getOverridingPositionSymbol())) {
            setPositionHigherPosition(position, positionInfo.getOverridingPositionSymbol(), translator);
        }
        if (StringUtils.isNotBlank(positionInfo.getUnitSymbol())) {
            setPositionOrganizationalUnit(position, positionInfo.getUnitSymbol(), translator);
        }
        // Roles are resolved only when the list is non-empty; getRoleInfos must not return null,
        // since isEmpty is called on it directly.
        if (positionInfo.getRoleInfos().isEmpty() == false) {
            setPositionRoles(position, positionInfo.getRoleInfos(), translator);
        }
        structureService.createPosition(position);
    }

    /**
     * Loads the existing position together with its roles, then applies the three saving settings
     * independently before one updatePosition call. For the higher position and the unit,
     * "OVERWRITE" with an empty symbol clears the link and a non-empty symbol replaces it; any
     * other setting keeps the stored value.
     */
    @Override
    public void updatePosition(String overridingPositionSymbolSavingSettings, String unitSymbolSavingSettings, String roleSymbolsSavingSettings,PositionInfo positionInfo,
            Translator translator) {
        Position position = positionFinder.findBySymbol(positionInfo.getSymbol(), "roles");
        Assert.isTrue(position != null, translator.getMessage(ID.concat(".configuration.GivenPositionDoesNotExist")));
        // The setting is the receiver of equals here, so a null overriding-position setting throws
        // NullPointerException, whereas the unit setting below is compared with the literal as
        // receiver and tolerates null.
        if (overridingPositionSymbolSavingSettings.equals("OVERWRITE")) {
            if (StringUtils.isEmpty(positionInfo.getOverridingPositionSymbol())) {
                position.setHigherPosition(null);
            } else {
                setPositionHigherPosition(position, positionInfo.getOverridingPositionSymbol(), translator);
            }
        }
        if ("OVERWRITE".equals(unitSymbolSavingSettings)) {
            if (StringUtils.isEmpty(positionInfo.getUnitSymbol())) {
                position.setOrganizationalUnit(null);
            } else {
                setPositionOrganizationalUnit(position, positionInfo.getUnitSymbol(), translator);
            }
        }
        // A switch on a null string throws NullPointerException. Values other than "OVERWRITE" and
        // "APPEND" match no case and leave the roles untouched.
        switch (roleSymbolsSavingSettings) {
        case "OVERWRITE":
            if (positionInfo.getRoleInfos().isEmpty()) {
                position.setRoles(Collections.emptySet());
            } else {
                setPositionRoles(position, positionInfo.getRoleInfos(), translator);
            }
            break;
        case "APPEND":
            // APPEND adds the resolved roles to the set held by the loaded position and sets it
            // back. For example, stored roles {R1} plus infos resolving to R2 give {R1, R2}.
            Set<Role> totalRoles = position.getRoles();
            totalRoles.addAll(getPositionRoles(positionInfo.getRoleInfos(), translator));
            position.setRoles(totalRoles);
            break;
        }
        structureService.updatePosition(position);
    }

    /**
     * Shared by create and update. It fails through Assert with a translated message when no
     * position has that symbol, leaving the position unchanged.
     */
    private void setPositionHigherPosition(Position position, String overridingPositionSymbol, Translator translator) {
        Position overridingPosition = positionFinder.findBySymbol(overridingPositionSymbol);
        Assert.isTrue(overridingPosition != null,
                translator.getMessage(ID.concat(".configuration.incorrectOverridingPositionSymbol")));
        position.setHigherPosition(overridingPosition);
    }

    private void setPositionOrganizationalUnit(Position position, String unitSymbol, Translator translator) {
        OrganizationalUnit organizationalUnit = organizationalUnitFinder.findBySymbol(unitSymbol);
        Assert.isTrue(organizationalUnit != null, translator.getMessage(ID.concat(".configuration.incorrectOrganizationUnitSymbol")));
        position.setOrganizationalUnit(organizationalUnit);
    }

    private void setPositionRoles(Position position, List<RoleInfo> roleInfos, Translator translator) {
        position.setRoles(getPositionRoles(roleInfos, translator));
    }

    /**
     * Resolves each role by package id, process definition id and role id. The first one not found
     * aborts the call with a translated message followed by that info's symbol. Results are
     * collected into a set, and an empty list yields an empty set.
     */
    private Set<Role> getPositionRoles(List<RoleInfo> roleInfos, Translator translator) {
        return roleInfos.stream().map(
                roleInfo -> {
                    Role role = roleService.getRole(roleInfo.getPackageId(), roleInfo.getProcessDefId(), roleInfo.getRoleId());
                    Assert.isTrue(role != null,
                            translator.getMessage(ID.concat(".configuration.roleWithSymbolNotFound")).concat(" ").concat(roleInfo.getSymbol()));
                    return role;
                }
        ).collect(Collectors.toSet());
    }
	
	/**
	 * Converts group names and position symbols to ids before the platform call, so both lists
	 * must be non-null.
	 */
	@Override
    public void createUser(User user, List<String> groupNames, List<String> positionIds)
            throws UserAlreadyExistException, GroupNotFoundException {
		this.userService.createUser(user, getGroupIds(groupNames), getPositionIds(positionIds));
	}
	
	/**
	 * Each name is looked up and its object id taken. Unlike position symbols, empty names are not
	 * filtered out.
	 */
	private java.util.List<Long> getGroupIds(List<String> groupNames) {
		return groupNames.stream()
				.map(groupName -> userGroupFinder.findByName(groupName).getObjectId())
				.collect(Collectors.toList());
	}
	
	/**
	 * Empty symbols are dropped first, so ["P1", "", "P2"] yields two ids, while a symbol made
	 * only of spaces is not empty and is looked up. Any unknown symbol fails through Assert.
	 */
	private java.util.List<Long> getPositionIds(List<String> positionSymbols) {
		return positionSymbols
				.stream()
				.filter(symbol -> symbol.isEmpty() == false)
				.map(symbol -> {
					Position position = positionFinder.findBySymbol(symbol);
					Assert.isTrue(position != null, "Incorrect position symbol: " + symbol);
					return position.getId();
				})
				.collect(Collectors.toList());
	}

    @Override
    public void removeUser(String userName, String targetUserName, @NonNull OperationMode mode) {
        if ( StringUtils.isBlank(userName) ) {
            throw new IllegalArgumentException("userName is blank");
        }
        if ( StringUtils.isBlank(targetUserName) ) {
            throw new IllegalArgumentException("targetUserName is blank");
        }

        // Both users are looked up before either null check, so when both are missing the error
        // names userName.
        final User user = userFinder.findByUserName(userName);
        final User targetUser = userFinder.findByUserName(targetUserName);
        if ( user == null ) {
            throw new UserNotFoundException(userName);
        }
        if ( targetUser == null ) {
            throw new UserNotFoundException(targetUserName);
        }
        if ( targetUser.isActive() == false ) {
            throw new IllegalArgumentException("Target user " + targetUserName + " is not active");
        }
        // isActive may return null here. Only an explicitly active account is deactivated, so an
        // inactive user goes straight to the delete step.
        if ( user.isActive() != null && user.isActive() ) {
            userService.deactivateUser(deactivateUser(userName, targetUser));
        }
        // Deletion comes after deactivation, so the account's duties have already been handed to
        // the target user. Any other mode stops after deactivation.
        if ( mode == OperationMode.DELETE ) {
            userService.deleteUser(userName);
        }
    }

    /**
     * Builds the deactivation request for userName, with targetUser taking over notifications,
     * reports, substitutions, views and other activities, plus a one-element user list. It is
     * public but not part of the interface, and it saves nothing itself.
     */
    public Deactivation deactivateUser(final String userName, final User targetUser) {
        final Deactivation deactivation = Deactivation.create(userName);

        deactivation.setNotificationUser(targetUser);
        deactivation.setReportUser(targetUser);
        deactivation.setSubstitutionUser(targetUser);
        deactivation.setViewUser(targetUser);
        deactivation.setOtherAcitivitiesUser(targetUser);

        final List<User> targetUserList = new ArrayList<>();
        targetUserList.add(targetUser);
        deactivation.setUsers(targetUserList);

        return deactivation;
    }

	/**
	 * Passes "groups" and "positions" to the finder alongside the login; removeUserFromGroups
	 * reads getGroups from this result.
	 */
	@Override
	public User findUserByLogin(String login) {
		return userFinder.findByUserName(login, "groups", "positions");
	}

	/**
	 * Uses the same empty-symbol filtering and Assert check as getPositionIds, but returns the
	 * Position objects in a set rather than their ids in a list.
	 */
	@Override
	public Set<Position> getPositions(String[] positionSymbols) {
		return Arrays.stream(positionSymbols)
				.filter(symbol -> symbol.isEmpty() == false)
				.map(symbol -> {
					Position position = positionFinder.findBySymbol(symbol);
					Assert.isTrue(position != null, "Incorrect position symbol: " + symbol);
					return position;
				})
				.collect(Collectors.toSet());
	}

	@Override
	public void updateUser(User user) {
		userService.updateUser(user);		
	}

    /**
     * The call runs through SharkUtils.runInNewTransaction and
     * IgnoringGroupNotFoundException.skipGroupNotFoundException, which is why, unlike
     * addUserToGroups, it declares no GroupNotFoundException.
     */
    @Override
    public void addUserToGroupsInNewTransaction(String login, List<String> groupList) {
        SharkUtils.runInNewTransaction(() ->
                IgnoringGroupNotFoundException.skipGroupNotFoundException(() ->
                        userService.addUserToGroups(login, groupList))
        );
    }

    /**
     * Deletes by group name; GroupNotFoundException comes from the platform call and is not caught
     * here.
     */
    @Override
    public void removeGroup(String group) throws GroupNotFoundException {
        userService.deleteGroup(group);
    }
}
