/*
 * Registers a workflow action, usable as an application and as a variable setter, that either
 * creates a user or edits an existing one from task parameters. Both entry points pass the raw
 * parameters to one shared routine. That routine wraps them in a parameter object, checks the
 * login and e-mail rules, and picks a branch by the existing-user-modification flag. The create
 * branch cleans the group names, makes any missing groups in a separate transaction, builds a new
 * user object and hands it, with groups and position symbols, to the user management service. The
 * edit branch loads the user by login, applies only the fields whose saving setting asks for it,
 * and saves the user back.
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dynamic-form-pwe/create-user-form.js")
public class CreateUser {

    private static final Logger log = LoggerFactory.getLogger(CreateUser.class);

    /**
     * Spring-injected service that performs every lookup, creation, update and group-membership
     * call here; apart from the logger the class holds no other state between calls.
     */
    @Autowired
    private UserManagementService userManagementService;

    /**
     * Declares the action id, category, icon and parameters by message key. Login, groups,
     * position symbols and the two switches for the activation link and existing-user modification
     * are not marked optional. Every saving-setting parameter defaults to IGNORE. The code below
     * acts only on OVERWRITE, and also on APPEND for groups and positions, so any other text
     * leaves that field unchanged.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder.id("create-user")
                .name("application.create-user.name")
                .description("application.create-user.desc")
                .category(Categories.USER_MANAGEMENT)
                .icon(SilkIconPack.NEW)
                .parameter()
                .id("login")
                .name("application.create-user.param.login.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("firstname")
                .optional()
                .name("application.create-user.param.firstname.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("lastname")
                .optional()
                .name("application.create-user.param.lastname.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("number")
                .optional()
                .name("application.create-user.param.number.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("password")
                .optional()
                .name("application.create-user.param.password.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("email")
                .optional()
                .name("application.create-user.param.email.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("groups")
                .name("application.create-user.param.groups.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("positionSymbols")
                .name("application.create-user.param.positions-symbol.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("sendActivationLinkToUser")
                .name("application.create-user.param.send-activation-link-to-user.name")
                .description("application.create-user.param.send-activation-link-to-user.desc")
                .defaultValue(false)
                .type(Types.BOOLEAN)
                .create()
                .parameter()
                .id("language")
                .name("application.create-user.param.language.name")
                .description("application.create-user.param.language.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("ssoLoginOnly")
                .name("application.create-user.param.sso-login-only.name")
                .description("application.create-user.param.sso-login-only.desc")
                .type(Types.BOOLEAN)
                .optional()
                .defaultValue(false)
                .create()
                .parameter()
                .id("isAnonymousUser")
                .name("application.create-user.param.is-anonymous-user.name")
                .description("application.create-user.param.is-anonymous-user.desc")
                .type(Types.BOOLEAN)
                .optional()
                .defaultValue(false)
                .create()
                .parameter()
                .id("existingUserModification")
                .name("application.create-user.param.existing-user-modification.name")
                .description("application.create-user.param.existing-user-modification.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("firstNameSavingSettings")
                .name("application.create-user.param.first-name-saving-settings.name")
                .type(Types.STRING)
                .optional()
                .defaultValue("IGNORE")
                .create()
                .parameter()
                .id("lastNameSavingSettings")
                .name("application.create-user.param.last-name-saving-settings.name")
                .type(Types.STRING)
                .optional()
                .defaultValue("IGNORE")
                .create()
                .parameter()
                .id("numberSavingSettings")
                .name("application.create-user.param.number-saving-settings.name")
                .type(Types.STRING)
                .optional()
                .defaultValue("IGNORE")
                .create()
                .parameter()
                .id("passwordSavingSettings")
                .name("application.create-user.param.password-saving-settings.name")
                .type(Types.STRING)
                .optional()
                .defaultValue("IGNORE")
                .create()
                .parameter()
                .id("emailSavingSettings")
                .name("application.create-user.param.email-saving-settings.name")
                .type(Types.STRING)
                .optional()
                .defaultValue("IGNORE")
                .create()
                .parameter()
                .id("groupNamesSavingSettings")
                .name("application.create-user.param.group-names-saving-settings.name")
                .type(Types.STRING)
                .optional()
                .defaultValue("IGNORE")
                .create()
                .parameter()
                .id("positionSymbolsSavingSettings")
                .name("application.create-user.param.position-symbols-saving-settings.name")
                .type(Types.STRING)
                .optional()
                .defaultValue("IGNORE")
                .create()
                .parameter()
                .id("languageSavingSettings")
                .name("application.create-user.param.language-saving-settings.name")
                .type(Types.STRING)
                .optional()
                .defaultValue("IGNORE")
                .create()
                .parameter()
                .id("ssoLoginOnlySavingSettings")
                .name("application.create-user.param.sso-login-only-saving-settings.name")
                .type(Types.STRING)
                .optional()
                .defaultValue("IGNORE")
                .create()
                .parameter()
                .id("isAnonymousUserSavingSettings")
                .name("application.create-user.param.is-anonymous-user-saving-settings.name")
                .type(Types.STRING)
                .optional()
                .defaultValue("IGNORE")
                .create();
    }

    /**
     * Entry point when run as an application; it has the same effect as set.
     */
    public void execute(Parameters parameters) throws UserAlreadyExistException, GroupNotFoundException, AdministrationToolsException {
        run(parameters);
    }

    /**
     * Entry point when run as a variable setter; it shares the same routine as execute.
     */
    public void set(Parameters parameters) throws UserAlreadyExistException, GroupNotFoundException, AdministrationToolsException {
        run(parameters);
    }

    /**
     * Does the whole create-or-edit job. The first two Spring assertions throw
     * IllegalArgumentException before any service call, and checked exceptions from the service
     * pass straight to the caller.
     */
    private void run(Parameters parameters) throws UserAlreadyExistException, GroupNotFoundException, AdministrationToolsException {
        CreateUserParameters createUserParameters = new CreateUserParameters(parameters);

        // A login that is null, empty or whitespace only stops the run here, in both branches.
        Assert.isTrue(!StringUtils.isBlank(createUserParameters.getLogin()), "Login parameter is empty");
        // E-mail may be blank only when no activation link is requested: a blank e-mail with the
        // flag false passes, while a blank e-mail with the flag true fails.
        Assert.isTrue(!StringUtils.isBlank(createUserParameters.getEmail()) || !createUserParameters.getSendActivationLinkToUser(),
                "The e-mail address must be completed if an activation e-mail is to be sent.");

        // In edit mode the group list is not checked here; updateUserGroups checks it only when
        // its saving setting is OVERWRITE or APPEND.
        if (createUserParameters.getExistingUserModification()) {
            User user = userManagementService.findUserByLogin(createUserParameters.getLogin());
            modifyUserProperties(user, createUserParameters);
            userManagementService.updateUser(user);
        } else {
            // Drops null or blank entries and trims the rest, so {" sales ", "", "hr"} becomes
            // [sales, hr]. This cleaned list, not the raw array, is used for group creation and
            // membership.
            List<String> groupList = Arrays.stream(createUserParameters.getGroups())
                    .filter(StringUtils::isNotBlank)
                    .map(String::trim)
                    .collect(Collectors.toList());
            // A new user needs at least one group; an array holding only blank names fails here
            // just as an empty one does.
            Assert.isTrue(!groupList.isEmpty(), "Group list is empty. At least one group must be added.");

            // Groups are created before the user, in a separate transaction, so every listed name
            // exists by the time createUser receives the list.
            createGroupsIfNotExist(groupList);
            User user = createUserDto(
                    createUserParameters.getLogin(),
                    createUserParameters.getFirstname(),
                    createUserParameters.getLastname(),
                    createUserParameters.getNumber(),
                    createUserParameters.getPassword(),
                    createUserParameters.getEmail(),
                    createUserParameters.getSendActivationLinkToUser(),
                    createUserParameters.getLanguage(),
                    createUserParameters.getSsoLoginOnly(),
                    createUserParameters.getIsAnonymousUser()
            );

            // Position symbols are passed as given, without the trimming and blank filtering
            // applied to group names.
            userManagementService.createUser(user, groupList, Arrays.asList(createUserParameters.getPositionSymbols()));
        }

        // Logs the raw group and position arrays as supplied, before trimming; the password is not
        // among the logged values.
        log.debug(String.join(" ",
                "User has been added/updated. Login:", createUserParameters.getLogin(),
                ", firstname:", createUserParameters.getFirstname(),
                ", lastname:", createUserParameters.getLastname(),
                ", email:", createUserParameters.getEmail(),
                ", groupNames:", String.join(", ", createUserParameters.getGroups()),
                ", send activation link to user:", createUserParameters.getSendActivationLinkToUser() ? "Yes" : "No",
                ", position symbols:", String.join(", ", createUserParameters.getPositionSymbols()))
        );
    }

    /**
     * Runs all group creations inside a single runInNewTransaction call; each name is passed as
     * both arguments of createGroupIfNotExist.
     */
    private void createGroupsIfNotExist(List<String> groupList) {
        SharkUtils.runInNewTransaction(() -> groupList.stream()
                .forEach(groupName -> userManagementService.createGroupIfNotExist(groupName, groupName)));
    }

    /**
     * Builds the unsaved user object for the create branch; nothing is persisted here.
     */
    private User createUserDto(String loginWithDomain,
                               String firstname,
                               String lastname,
                               String number,
                               String password,
                               String email,
                               Boolean sendActivationLinkToUser,
                               String language,
                               Boolean onlySsoLogin,
                               Boolean anonymous) {
        // When an activation link is to be sent, the given password is discarded and an empty
        // string is stored instead, and the user is marked as waiting for a password. Otherwise
        // the password parameter is used as given.
        User user = new User(loginWithDomain, sendActivationLinkToUser ? "" : password);
        user.setEmail(email);
        user.setFirstName(firstname);
        user.setLastName(lastname);
        user.setNumber(number);
        user.setWaitingForPasswordAssign(sendActivationLinkToUser);
        user.setLanguage(language);
        user.setOnlySsoLogin(onlySsoLogin);
        user.setAnonymous(anonymous);
        return user;
    }

    /**
     * Applies edit-mode changes to the loaded user object. Each simple field is replaced, even
     * with a null or blank value, only when its saving setting equals OVERWRITE exactly
     * (case-sensitive), so IGNORE or any other value keeps the stored value.
     */
    private void modifyUserProperties(User user, CreateUserParameters parameters) throws AdministrationToolsException, GroupNotFoundException {
        if (parameters.getFirstNameSavingSettings().equals("OVERWRITE")) user.setFirstName(parameters.getFirstname());
        if (parameters.getLastNameSavingSettings().equals("OVERWRITE")) user.setLastName(parameters.getLastname());
        if (parameters.getNumberSavingSettings().equals("OVERWRITE")) user.setNumber(parameters.getNumber());
        // In edit mode the password is written as given even when the activation-link flag is set,
        // because the blanking rule in createUserDto is not applied here.
        if (parameters.getPasswordSavingSettings().equals("OVERWRITE")) user.setPassword(parameters.getPassword());
        if (parameters.getEmailSavingSettings().equals("OVERWRITE")) user.setEmail(parameters.getEmail());
        // Group membership is changed directly through service calls by user name. Positions are
        // changed on the user object and saved by the updateUser call in run.
        updateUserGroups(user, parameters.getGroupNamesSavingSettings(), parameters.getGroups());
        updateUserPositions(user, parameters.getPositionSymbolsSavingSettings(), parameters.getPositionSymbols());
        if (parameters.getLanguageSavingSettings().equals("OVERWRITE"))
            user.setLanguage(parameters.getLanguage());
        if (parameters.getSsoLoginOnlySavingSettings().equals("OVERWRITE")) user.setOnlySsoLogin(parameters.getSsoLoginOnly());
        if (parameters.getIsAnonymousUserSavingSettings().equals("OVERWRITE"))
            user.setAnonymous(parameters.getIsAnonymousUser());
    }

    /**
     * Cleans group names the same way as the create branch, then acts on the saving setting. With
     * IGNORE or any unknown setting nothing happens, and an empty list is allowed.
     */
    private void updateUserGroups(User user, String groupNamesSavingSettings, String[] groupNames) throws GroupNotFoundException, AdministrationToolsException {
        List<String> groupList = Arrays.stream(groupNames)
                .filter(StringUtils::isNotBlank)
                .map(String::trim)
                .collect(Collectors.toList());

        // Only the two modes that add memberships require a non-empty list and create missing
        // groups first.
        if (groupNamesSavingSettings.equals("OVERWRITE") || groupNamesSavingSettings.equals("APPEND")) {
            Assert.isTrue(!groupList.isEmpty(), "Group list is empty. At least one group must be added.");
            createGroupsIfNotExist(groupList);
        }

        switch (groupNamesSavingSettings) {
            case "OVERWRITE":
                // Adds the user to every listed group in a new transaction before the removals are
                // worked out.
                userManagementService.addUserToGroupsInNewTransaction(user.getUserName(), groupList);

                // Removals come from the groups on the user object as it was loaded in run,
                // keeping only names not in the list (exact, case-sensitive match). For a user in
                // {A, B} and the list [B, C], the user is added to B and C and removed from A.
                List<String> groupsToRemove = user.getGroups().stream()
                        .map(UserGroup::getName)
                        .filter(name -> groupList.stream().noneMatch(groupName -> groupName.equals(name)))
                        .collect(Collectors.toList());

                userManagementService.removeUserFromGroups(user.getUserName(), groupsToRemove);
                break;
            case "APPEND":
                // APPEND only adds memberships and keeps existing ones, using addUserToGroups
                // rather than the new-transaction variant.
                userManagementService.addUserToGroups(user.getUserName(), groupList);
                break;
        }
    }

    /**
     * Changes positions on the user object only, and an unknown setting leaves them unchanged.
     * Symbols are passed to getPositions as given.
     */
    private void updateUserPositions(User user, String positionSymbolsSavingSettings, String[] positionSymbols) {
        switch (positionSymbolsSavingSettings) {
            case "OVERWRITE":
                // OVERWRITE replaces all current positions with those found for the symbols.
                user.setPositions(userManagementService.getPositions(positionSymbols));
                break;
            case "APPEND":
                // APPEND copies the current positions into a HashSet and adds the new ones, so a
                // position already held is not doubled, as judged by Position's equals and
                // hashCode.
                Set<Position> totalPositions = new HashSet<>(user.getPositions());
                totalPositions.addAll(userManagementService.getPositions(positionSymbols));
                user.setPositions(totalPositions);
                break;
        }
    }
}
