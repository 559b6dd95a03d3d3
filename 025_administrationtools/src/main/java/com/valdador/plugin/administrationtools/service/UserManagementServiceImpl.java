/*
 * Spring service that creates and changes users, groups, positions and organizational units on top
 * of the platform's user, structure and role services. The class-level @Transactional runs each
 * public method in a Spring transaction. By default that transaction rolls back on unchecked
 * exceptions, such as the IllegalArgumentException thrown by Spring's Assert. For positions and
 * units, an unknown referenced symbol fails an Assert before StructureService is asked to write.
 * Position creation and update share private helpers that resolve symbols and set the results on
 * the Position.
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

/***
 * Service class to provide {@link com.valdador.pwfl.administration.user}
 * and {@link com.valdador.pwfl.administration.structure} management capabilities.
 **/
@Service
@Transactional
public class UserManagementServiceImpl implements UserManagementService {

    /**
     * Prefix for translation keys; for example, ID + ".configuration.roleWithSymbolNotFound" names
     * the missing-role message.
     */
    private final static String ID = "plusadministrationtools.service.UserManagementService";

    /**
     * Collaborators are field-injected by Spring; an instance built with new has them all null.
     */
    @Autowired
    private UserService userService;
    @Autowired
    private UserFinder userFinder;
    @Autowired
    private StructureService structureService;
    @Autowired
    private PositionFinder positionFinder;
    @Autowired
    private OrganizationalUnitFinder organizationalUnitFinder;
    @Autowired
    private RoleService roleService;
    @Autowired
    private UserGroupFinder userGroupFinder;


    /**
     * Removes only the groups the user actually belongs to: with membership [A, B] and groups [B,
     * C], only B is passed on. The user is loaded with its groups fetched through findUserByLogin.
     */
    @Override
    public void removeUserFromGroups(String login, List<String> groups) {

        User user = findUserByLogin(login);

        List<String> groupsToRemove = user.getGroups().stream()
                .map(UserGroup::getName)
                .filter(groups::contains)
                .collect(Collectors.toList());

        // When nothing matched, the user service is not called at all.
        if (!groupsToRemove.isEmpty()) {
            userService.removeUserFromGroups(login, groupsToRemove);
        }
    }

    @Override
    public boolean isUserExist(String userLogin) {
        return userService.getUser(userLogin) != null;
    }

    /**
     * Delegates directly, so GroupNotFoundException from the user service reaches the caller,
     * unlike in addUserToGroupsInNewTransaction.
     */
    @Override
    public void addUserToGroups(String login, List<String> groupList) throws GroupNotFoundException {
        userService.addUserToGroups(login, groupList);
    }

    /**
     * An existing group is left as is, description included, and false is returned. Otherwise the
     * new group is handed to IgnoreException.ignoringGroupAlreadyExistException and true is
     * returned.
     */
    @Override
    public boolean createGroupIfNotExist(String name, String description) {
        if (isGroupExist(name)) {
            return false;
        }
        UserGroup userGroup = new UserGroup(name);
        userGroup.setDescription(description);
        IgnoreException.ignoringGroupAlreadyExistException(() -> userService.createGroup(userGroup));
        return true;
    }

    @Override
    public boolean isGroupExist(String name) {
        return userService.getGroup(name) != null;
    }

    /**
     * The parent unit and director position are optional. A blank symbol skips them, while a
     * non-blank unknown one fails Assert with IllegalArgumentException and nothing is created.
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
     * Checks that the symbol is unused, then resolves the optional parent position, unit and
     * roles. Any unknown reference throws IllegalArgumentException with a translated message
     * before createPosition runs. An empty role list leaves roles unset.
     */
    @Override
    public void createPosition(PositionInfo positionInfo, Translator translator) {
        Position position = new Position(positionInfo.getName(), positionInfo.getSymbol());

        // Runs before the other lookups, so a duplicate symbol is reported first.
        Assert.isTrue(positionFinder.findBySymbol(positionInfo.getSymbol()) == null,
                translator.getMessage(ID.concat(".configuration.OrganizationUnitSymbolAlreadyExists")));

        if (StringUtils.isNotBlank(positionInfo.getOverridingPositionSymbol())) {
            setPositionHigherPosition(position, positionInfo.getOverridingPositionSymbol(), translator);
        }
        if (StringUtils.isNotBlank(positionInfo.getUnitSymbol())) {
            setPositionOrganizationalUnit(position, positionInfo.getUnitSymbol(), translator);
        }
        if (!positionInfo.getRoleInfos().isEmpty()) {
            setPositionRoles(position, positionInfo.getRoleInfos(), translator);
        }

        structureService.createPosition(position);
    }

    /**
     * Loads the position with its roles fetched, which APPEND reads. For the parent and the unit,
     * only "OVERWRITE" changes anything: an empty value (null or "") clears the link, and any
     * other value must resolve. Any other setting leaves the field as stored. The settings strings
     * must be non-null, since equals and the switch are called on them.
     */
    @Override
    public void updatePosition(String overridingPositionSymbolSavingSettings,
                               String unitSymbolSavingSettings,
                               String roleSymbolsSavingSettings,
                               PositionInfo positionInfo, Translator translator) {
        Position position = positionFinder.findBySymbol(positionInfo.getSymbol(), "roles");

        Assert.isTrue(position != null, translator.getMessage(ID.concat(".configuration.GivenPositionDoesNotExist")));

        if (overridingPositionSymbolSavingSettings.equals("OVERWRITE")) {
            // Uses isEmpty, not isBlank: a value made of spaces is looked up as a symbol and fails
            // the Assert.
            if (StringUtils.isEmpty(positionInfo.getOverridingPositionSymbol())) {
                position.setHigherPosition(null);
            } else {
                setPositionHigherPosition(position, positionInfo.getOverridingPositionSymbol(), translator);
            }
        }

        if (unitSymbolSavingSettings.equals("OVERWRITE")) {
            if (StringUtils.isEmpty(positionInfo.getUnitSymbol())) {
                position.setOrganizationalUnit(null);
            } else {
                setPositionOrganizationalUnit(position, positionInfo.getUnitSymbol(), translator);
            }
        }

        // OVERWRITE replaces the roles, clearing them for an empty list. APPEND adds the resolved
        // roles to the existing ones, so {R1} plus [R2] gives {R1, R2}. Any other value keeps the
        // roles.
        switch (roleSymbolsSavingSettings) {
            case "OVERWRITE":
                if (positionInfo.getRoleInfos().isEmpty()) {
                    position.setRoles(Collections.emptySet());
                    break;
                }
                setPositionRoles(position, positionInfo.getRoleInfos(), translator);
                break;
            case "APPEND":
                Set<Role> totalRoles = position.getRoles();
                totalRoles.addAll(getPositionRoles(positionInfo.getRoleInfos(), translator));
                position.setRoles(totalRoles);
                break;
            default:
                break;
        }

        structureService.updatePosition(position);
    }

    private void setPositionHigherPosition(Position position, String overridingPositionSymbol, Translator translator) {
        Position overridingPosition = positionFinder.findBySymbol(overridingPositionSymbol);
        Assert.isTrue(overridingPosition != null,
                translator.getMessage(ID.concat(".configuration.incorrectOverridingPositionSymbol")));
        position.setHigherPosition(overridingPosition);
    }

    private void setPositionOrganizationalUnit(Position position, String unitSymbol, Translator translator) {
        OrganizationalUnit organizationalUnit = organizationalUnitFinder.findBySymbol(unitSymbol);
        Assert.isTrue(organizationalUnit != null,
                translator.getMessage(ID.concat(".configuration.incorrectOrganizationUnitSymbol")));
        position.setOrganizationalUnit(organizationalUnit);
    }

    private void setPositionRoles(Position position, List<RoleInfo> roleInfos, Translator translator) {
        position.setRoles(getPositionRoles(roleInfos, translator));
    }

    /**
     * Resolves each RoleInfo by package, process definition and role id; the first unresolved one
     * throws with the translated text plus the role's symbol. Results are gathered into a Set.
     */
    private Set<Role> getPositionRoles(List<RoleInfo> roleInfos, Translator translator) {
        return roleInfos.stream().map(roleInfo -> {
            Role role = roleService.getRole(roleInfo.getPackageId(), roleInfo.getProcessDefId(), roleInfo.getRoleId());
            Assert.isTrue(role != null,
                    translator.getMessage(ID.concat(".configuration.roleWithSymbolNotFound")).concat(" ").concat(roleInfo.getSymbol()));
            return role;
        }).collect(Collectors.toSet());
    }

    /**
     * positionIds holds position symbols; group names and symbols are resolved to ids before the
     * user service creates the user.
     */
    @Override
    public void createUser(User user, List<String> groupNames, List<String> positionIds) throws UserAlreadyExistException, GroupNotFoundException {
        userService.createUser(user, getGroupIds(groupNames), getPositionIds(positionIds));
    }

    /**
     * Maps each name to the object id of the group that findByName returns; unlike with positions,
     * empty names are not filtered out.
     */
    private List<Long> getGroupIds(List<String> groupNames) {
        return groupNames.stream()
                .map(groupName -> userGroupFinder.findByName(groupName).getObjectId())
                .collect(Collectors.toList());
    }

    /**
     * Skips empty symbols, so ["P1", "", "P2"] yields two ids. An unknown symbol throws
     * IllegalArgumentException naming it. A symbol made of spaces is not skipped.
     */
    private List<Long> getPositionIds(List<String> positionSymbols) {
        return positionSymbols.stream()
                .filter(symbol -> !symbol.isEmpty())
                .map(symbol -> {
                    Position position = positionFinder.findBySymbol(symbol);
                    Assert.isTrue(position != null, "Incorrect position symbol: " + symbol);
                    return position.getId();
                })
                .collect(Collectors.toList());
    }

    /**
     * Checks in order that both names are non-blank, that both users exist and that the target is
     * active. An active user is then deactivated with its duties handed to the target, and DELETE
     * also deletes the user, active or not. In DEACTIVATION mode an already inactive user is left
     * unchanged. An inactive target throws IllegalArgumentException.
     */
    @Override
    public void removeUser(String userName, String targetUserName, @NonNull OperationMode mode) {
        if(StringUtils.isBlank(userName)){
            throw new IllegalArgumentException("userName is blank");
        }
        if(StringUtils.isBlank(targetUserName)){
            throw new IllegalArgumentException("targetUserName is blank");
        }

        User user = userFinder.findByUserName(userName);
        User targetUser = userFinder.findByUserName(targetUserName);

        if (user == null){
            throw new UserNotFoundException(userName);
        }
        if (targetUser == null){
            throw new UserNotFoundException(targetUserName);
        }
        if (targetUser.isActive()){
            // isActive() returns a Boolean; null counts as not active, so no deactivation happens.
            if(user.isActive() != null && user.isActive()) {
                userService.deactivateUser(deactivateUser(userName, targetUser));
            }
            if(mode == OperationMode.DELETE){
                userService.deleteUser(userName);
            }
        }
        else {
            throw new IllegalArgumentException("Target user " + targetUserName + " is not active");
        }
    }

    /**
     * Builds the Deactivation that removeUser passes to userService.deactivateUser. For userName,
     * it assigns notifications, reports, substitutions, views and other activities to targetUser,
     * and sets a one-element users list holding targetUser. It is public but not part of
     * UserManagementService.
     */
    public Deactivation deactivateUser(String userName, User targetUser) {
       Deactivation deactivation = Deactivation.create(userName);
        deactivation.setNotificationUser(targetUser);
        deactivation.setReportUser(targetUser);
        deactivation.setSubstitutionUser(targetUser);
        deactivation.setViewUser(targetUser);
        deactivation.setOtherAcitivitiesUser(targetUser);
        List<User> targetUserList = new ArrayList<>();
        targetUserList.add(targetUser);
        deactivation.setUsers(targetUserList);
        return deactivation;
    }

    /**
     * Fetches the groups and positions associations together with the user; removeUserFromGroups
     * reads groups from the result.
     */
    @Override
    public User findUserByLogin(String login) {
        return userFinder.findByUserName(login, "groups", "positions");
    }

    /**
     * Resolves symbols the same way as getPositionIds but returns Position entities in a Set;
     * empty strings are skipped and an unknown symbol throws IllegalArgumentException. A null
     * array throws NullPointerException from Arrays.stream.
     */
    @Override
    public Set<Position> getPositions(String[] positionSymbols) {
        return Arrays.stream(positionSymbols)
                .filter(symbol -> !symbol.isEmpty())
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
     * Passes the group addition through SharkUtils.runInNewTransaction and
     * IgnoringGroupNotFoundException.skipGroupNotFoundException, instead of calling the user
     * service directly as addUserToGroups does.
     */
    @Override
    public void addUserToGroupsInNewTransaction(String login, List<String> groupList) {
        SharkUtils.runInNewTransaction(()-> IgnoringGroupNotFoundException.skipGroupNotFoundException(() ->
                userService.addUserToGroups(login, groupList)));
    }
}
