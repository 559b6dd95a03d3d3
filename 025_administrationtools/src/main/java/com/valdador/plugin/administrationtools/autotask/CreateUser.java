/*
 * Registers a workflow application and variable setter that creates a user or, when
 * existingUserModification is set, edits the user found by login. Both execute and set call run,
 * which checks the login and the email-for-activation rule before branching. Creation trims the
 * group names and calls createGroupIfNotExist for each one inside SharkUtils.runInNewTransaction.
 * It then builds a User and hands it, with the groups and position symbols, to
 * UserManagementService.createUser. Modification applies each field according to its saving
 * setting, where only OVERWRITE and, for groups and positions, APPEND change anything; it then
 * saves the user with updateUser.
 */
package com.valdador.plugin.administrationtools.autotask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.plugin.administrationtools.autotask.parameters.CreateUserParameters;
import com.valdador.plugin.administrationtools.exception.AdministrationToolsException;
import com.valdador.plugin.administrationtools.service.UserManagementService;
import com.valdador.plugin.administrationtools.support.SharkUtils;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.exception.GroupNotFoundException;
import com.valdador.pwfl.administration.user.exception.UserAlreadyExistException;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@VariableSetter
@ComponentsFormScript({"scripts/dynamic-form-pwe/create-user-form.js"})
@Slf4j
public class CreateUser {
    @Autowired
    private UserManagementService userManagementService;

    @Define
    public void definition(CommonDefinitionBuilder definitionBuilder) {
        // Declares the creation fields plus one saving-setting string per editable field, each
        // defaulting to IGNORE. login, groups, positionSymbols and the two booleans are not marked
        // optional, and both booleans default to false.
        definitionBuilder.id("create-user").name("application.create-user.name").description("application.create-user.desc")
                .category(Categories.USER_MANAGEMENT)
                .icon(SilkIconPack.NEW)
                .parameter().id("login").name("application.create-user.param.login.name").type(Types.STRING).create()
                .parameter().id("firstname").optional().name("application.create-user.param.firstname.name").type(Types.STRING).create()
                .parameter().id("lastname").optional().name("application.create-user.param.lastname.name").type(Types.STRING).create()
                .parameter().id("number").optional().name("application.create-user.param.number.name").type(Types.STRING).create()
                .parameter().id("password").optional().name("application.create-user.param.password.name").type(Types.STRING).create()
                .parameter().id("email").optional().name("application.create-user.param.email.name").type(Types.STRING).create()
                .parameter().id("groups").name("application.create-user.param.groups.name").type(Types.STRING_ARRAY).create()
                .parameter().id("positionSymbols").name("application.create-user.param.positions-symbol.name").type(Types.STRING_ARRAY).create()
                .parameter().id("sendActivationLinkToUser").name("application.create-user.param.send-activation-link-to-user.name")
                    .description("application.create-user.param.send-activation-link-to-user.desc").defaultValue(false).type(Types.BOOLEAN).create()
                .parameter().id("language").name("application.create-user.param.language.name")
                    .description("application.create-user.param.language.desc").type(Types.STRING).optional().create()

                .parameter().id("existingUserModification").name("application.create-user.param.existing-user-modification.name")
                    .description("application.create-user.param.existing-user-modification.desc").type(Types.BOOLEAN).defaultValue(false).create()
                .parameter().id("firstNameSavingSettings").name("application.create-user.param.first-name-saving-settings.name")
                    .type(Types.STRING).optional().defaultValue("IGNORE").create()
                .parameter().id("lastNameSavingSettings").name("application.create-user.param.last-name-saving-settings.name")
                    .type(Types.STRING).optional().defaultValue("IGNORE").create()
                .parameter().id("numberSavingSettings").name("application.create-user.param.number-saving-settings.name")
                    .type(Types.STRING).optional().defaultValue("IGNORE").create()
                .parameter().id("passwordSavingSettings").name("application.create-user.param.password-saving-settings.name")
                    .type(Types.STRING).optional().defaultValue("IGNORE").create()
                .parameter().id("emailSavingSettings").name("application.create-user.param.email-saving-settings.name")
                    .type(Types.STRING).optional().defaultValue("IGNORE").create()
                .parameter().id("groupNamesSavingSettings").name("application.create-user.param.group-names-saving-settings.name")
                    .type(Types.STRING).optional().defaultValue("IGNORE").create()
                .parameter().id("positionSymbolsSavingSettings").name("application.create-user.param.position-symbols-saving-settings.name")
                    .type(Types.STRING).optional().defaultValue("IGNORE").create()
                .parameter().id("languageSavingSettings").name("application.create-user.param.language-saving-settings.name")
                    .type(Types.STRING).optional().defaultValue("IGNORE").create();
    }

    // Application entry point; identical to set, both delegating to run.
    public void execute(Parameters params) throws UserAlreadyExistException, GroupNotFoundException, AdministrationToolsException {
        run(params);
    }

    public void set(Parameters params) throws UserAlreadyExistException, GroupNotFoundException, AdministrationToolsException {
        run(params);
    }

    // The same two checks apply to creation and modification, so a modification run also needs a
    // non-blank login and, when sendActivationLinkToUser is true, a non-blank email.
    private void run(Parameters params) throws UserAlreadyExistException, GroupNotFoundException, AdministrationToolsException {
        CreateUserParameters createUserParams = new CreateUserParameters(params);
        Assert.isTrue(!StringUtils.isBlank(createUserParams.getLogin()), "Login parameter is empty");
        // Passes when the email is non-blank or no activation link is requested. A blank email
        // with the flag false is accepted; a blank email with the flag true throws
        // IllegalArgumentException with this message.
        Assert.isTrue(!StringUtils.isBlank(createUserParams.getEmail()) || !createUserParams.getSendActivationLinkToUser(), "The e-mail address must be completed if an activation e-mail is to be sent.");

        // In modification mode group memberships are written through the service while
        // modifyUserProperties runs. The scalar fields and positions change only on the loaded
        // object and reach the service through updateUser afterwards.
        if (createUserParams.getExistingUserModification()) {
            User user = userManagementService.findUserByLogin(createUserParams.getLogin());
            modifyUserProperties(user, createUserParams);
            userManagementService.updateUser(user);
        } else {
            // Blank group names are dropped and the rest trimmed, so {" Admins ", ""} becomes
            // [Admins]; at least one must remain.
            List<String> groupList = Arrays.stream(createUserParams.getGroups())
                    .filter(StringUtils::isNotBlank)
                    .map(String::trim).collect(Collectors.toList());
            Assert.isTrue(!groupList.isEmpty(), "Group list is empty. At least one group must be added.");
            // Groups are created before createUser is called, with each name used as both
            // arguments of createGroupIfNotExist.
            createGroupsIfNotExist(groupList);

            User user = createUserDto(createUserParams.getLogin(), createUserParams.getFirstname(), createUserParams.getLastname(), createUserParams.getNumber(),
                    createUserParams.getPassword(), createUserParams.getEmail(), createUserParams.getSendActivationLinkToUser(), createUserParams.getLanguage());
            // Position symbols are passed as given, without the blank filtering applied to groups.
            userManagementService.createUser(user, groupList,
                    Arrays.asList(createUserParams.getPositionSymbols()));
        }
        // The log joins the raw group array, not the trimmed list, so blank entries still appear
        // in it.
        log.debug(String.join(" ", "User has been added/updated. Login:", createUserParams.getLogin(), ", firstname:", createUserParams.getFirstname(),
                ", lastname:", createUserParams.getLastname(), ", email:", createUserParams.getEmail(), ", groupNames:", String.join(", ", createUserParams.getGroups()),
                ", send activation link to user:", (createUserParams.getSendActivationLinkToUser()? "Yes" : "No"),
                ", position symbols:", String.join(", ", createUserParams.getPositionSymbols())));
    }

    // Runs every group creation within one SharkUtils.runInNewTransaction call; each name is
    // passed as both arguments to createGroupIfNotExist.
    private void createGroupsIfNotExist(List<String> groupList) {
        SharkUtils.runInNewTransaction(() -> groupList.stream()
                .forEach(groupName -> userManagementService.createGroupIfNotExist(groupName, groupName)));
    }

    private User createUserDto(String loginWithDomain, String firstname, String lastname, String number, String password,
                               String email, Boolean sendActivationLinkToUser, String language) {
        // When an activation link is to be sent, the password parameter is ignored and the user
        // gets an empty password with waitingForPasswordAssign true. Otherwise the given password
        // is used and the flag is false.
        User user = new User(loginWithDomain, sendActivationLinkToUser ? "" : password);
        user.setEmail(email);
        user.setFirstName(firstname);
        user.setLastName(lastname);
        user.setNumber(number);
        user.setWaitingForPasswordAssign(sendActivationLinkToUser);
        user.setLanguage(language);
        return user;
    }

    // Each scalar field changes only when its setting equals OVERWRITE, and then the new value
    // replaces the old even if it is blank. IGNORE, or any other value, leaves the field
    // untouched. Groups and positions are handled by helpers that also accept APPEND.
    private void modifyUserProperties(User user, CreateUserParameters parameters) throws AdministrationToolsException, GroupNotFoundException {
        // first name
        if (parameters.getFirstNameSavingSettings().equals("OVERWRITE")) {
            user.setFirstName(parameters.getFirstname());
        }
        // last name
        if (parameters.getLastNameSavingSettings().equals("OVERWRITE")) {
            user.setLastName(parameters.getLastname());
        }
        // number
        if (parameters.getNumberSavingSettings().equals("OVERWRITE")) {
            user.setNumber(parameters.getNumber());
        }
        // password
        if (parameters.getPasswordSavingSettings().equals("OVERWRITE")) {
            user.setPassword(parameters.getPassword());
        }
        // e-mail
        if (parameters.getEmailSavingSettings().equals("OVERWRITE")) {
            user.setEmail(parameters.getEmail());
        }
        // to group (based on group name)
        updateUserGroups(user, parameters.getGroupNamesSavingSettings(), parameters.getGroups());
        // to position (based on position symbol)
        updateUserPositions(user, parameters.getPositionSymbolsSavingSettings(), parameters.getPositionSymbols());
        // user language
        if (parameters.getLanguageSavingSettings().equals("OVERWRITE")) {
            user.setLanguage(parameters.getLanguage());
        }
    }

    // Names are filtered and trimmed as in creation, but the non-empty requirement and group
    // creation apply only to OVERWRITE and APPEND, so IGNORE accepts an empty list.
    private void updateUserGroups(User user, String groupNamesSavingSettings, String[] groupNames) throws GroupNotFoundException, AdministrationToolsException {
        List<String> groupList = Arrays.stream(groupNames)
                .filter(StringUtils::isNotBlank)
                .map(String::trim).collect(Collectors.toList());

        if (groupNamesSavingSettings.equals("OVERWRITE") || groupNamesSavingSettings.equals("APPEND")) {
            Assert.isTrue(!groupList.isEmpty(), "Group list is empty. At least one group must be added.");
            createGroupsIfNotExist(groupList);
        }

        switch (groupNamesSavingSettings) {
            case "OVERWRITE":
                // OVERWRITE first adds the user to every listed group, then removes the
                // memberships that are not listed. The removal list comes from user.getGroups() on
                // the object loaded in run, compared by exact name: a user in A and B given [B, C]
                // is added to B and C and removed from A.
                userManagementService.addUserToGroupsInNewTransaction(user.getUserName(), groupList);
                List<String> groupsToRemove = user.getGroups().stream()
                        .map(UserGroup::getName)
                        .filter(name -> groupList.stream().noneMatch(groupName -> groupName.equals(name)))
                        .collect(Collectors.toList());
                userManagementService.removeUserFromGroups(user.getUserName(), groupsToRemove);
                break;
            // APPEND only adds memberships and never removes any.
            case "APPEND":
                userManagementService.addUserToGroups(user.getUserName(), groupList);
                break;
            default: // IGNORE - nothing to do
        }
    }

    // Unlike groups, position symbols reach getPositions without filtering or trimming, and only
    // the in-memory user is changed here.
    private void updateUserPositions(User user, String positionSymbolsSavingSettings, String[] positionSymbols) {
        switch (positionSymbolsSavingSettings) {
            case "OVERWRITE":
                // OVERWRITE replaces the user's positions with those returned for the given
                // symbols.
                user.setPositions(userManagementService.getPositions(positionSymbols));
                break;
            case "APPEND":
                // APPEND merges current and new positions in a HashSet, so a position already held
                // is kept once, as judged by Position's equals and hashCode.
                Set<Position> totalPositions = new HashSet<>(user.getPositions());
                totalPositions.addAll(userManagementService.getPositions(positionSymbols));
                user.setPositions(totalPositions);
                break;
            default: // IGNORE - nothing to do
        }
    }
}
