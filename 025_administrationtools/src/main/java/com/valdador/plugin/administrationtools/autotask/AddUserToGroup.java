/*
 * Workflow application and variable setter that adds one or more existing users to a set of
 * groups, and can create missing groups first. The definition declares four parameters, and
 * execute and set both pass them unchanged to run. run merges the single login with the login
 * array, drops empty and duplicate entries, and rejects an empty user or group list. It then
 * creates groups if requested and adds each user to every group. A missing user stops the loop
 * with an exception, after users earlier in the list have already been added.
 */
package com.valdador.plugin.administrationtools.autotask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.plugin.administrationtools.exception.AdministrationToolsException;
import com.valdador.plugin.administrationtools.exception.message.ErrorMessage;
import com.valdador.plugin.administrationtools.service.UserManagementService;
import com.valdador.plugin.administrationtools.support.SharkUtils;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dynamic-form-pwe/add-user-to-group.js")
public class AddUserToGroup {

    private static final Logger log = LoggerFactory.getLogger(AddUserToGroup.class);

    @Autowired
    private UserManagementService userManagementService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // createGroupIfNotExist defaults to true, so groups are created unless the caller turns
        // the flag off; the other three parameters are optional.
        builder
                .id("add-user-to-group")
                .name("application.add-user-to-group.name")
                .description("application.add-user-to-group.desc")
                .category(Categories.USER_MANAGEMENT)
                .icon(SilkIconPack.GROUP_ADD)
                .parameter()
                .id("login")
                .name("application.add-user-to-group.param.login.name")
                .description("application.add-user-to-group.param.login.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("userLogins")
                .name("application.add-user-to-group.param.userLogins.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("groupNames")
                .optional()
                .name("application.add-user-to-group.param.group-names.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("createGroupIfNotExist")
                .name("application.add-user-to-group.param.create-group-if-not-exist.name")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create();
    }

    public void execute(@Param String login, @Param String[] userLogins, @Param String[] groupNames,
                        @Param boolean createGroupIfNotExist) {
        run(login, userLogins, groupNames, createGroupIfNotExist);
    }

    public void set(@Param String login, @Param String[] userLogins, @Param String[] groupNames,
                    @Param boolean createGroupIfNotExist) {
        run(login, userLogins, groupNames, createGroupIfNotExist);
    }

    /**
     * Example: login "b", userLogins {"a", "", "a"} and groupNames {"g"} give loginList [a, b];
     * with the flag set, g is created if absent and then a and b are each added to g.
     */
    void run(String login, String[] userLogins, String[] groupNames, boolean createGroupIfNotExist) {
        List<String> loginList = arrayToList(userLogins);

        // A blank single login is ignored, and it is appended only when the array does not already
        // hold it, so no user is processed twice.
        if (!StringUtils.isBlank(login) && !loginList.contains(login)) {
            loginList.add(login);
        }
        // Spring's Assert throws IllegalArgumentException with this message, which ends the call
        // before any group is created or any user is touched.
        Assert.isTrue(!loginList.isEmpty(), "Login list is empty. Nothing to add.");

        List<String> groupList = arrayToList(groupNames);
        Assert.isTrue(!groupList.isEmpty(), "Group list is empty. Nothing to add.");

        // All group creation runs in one SharkUtils.runInNewTransaction call before any membership
        // change, so users are added only after every group has been handled; each group's name
        // also serves as its description.
        if (createGroupIfNotExist) {
            SharkUtils.runInNewTransaction(() -> groupList.stream().forEach(group -> {
                userManagementService.createGroupIfNotExist(group, group);
            }));
        }

        loginList.forEach(userLogin -> addUserToGroups(userLogin, groupList));
    }

    /**
     * isNotEmpty drops null and "" entries but keeps whitespace-only strings, and distinct keeps
     * the first occurrence of each value in its original order.
     */
    private List<String> arrayToList(String[] array) {
        return Arrays.asList(array)
                .stream()
                .filter(StringUtils::isNotEmpty)
                .distinct()
                .collect(Collectors.toList());
    }

    @SneakyThrows
    private void addUserToGroups(String login, List<String> groupList) {
        // The existence check comes first, so an unknown login fails with a user-management error
        // naming the login instead of reaching addUserToGroups; @SneakyThrows removes the need to
        // declare a checked exception.
        if (!userManagementService.isUserExist(login)) {
            throw new AdministrationToolsException(ErrorMessage.USER_MANAGEMENT,
                    String.join("","User \"", login, "\" not exist"));
        }
        userManagementService.addUserToGroups(login, groupList);
        log.debug(String.join(" ", "User", login, "has been added to groups:", String.join(", ", groupList)));
    }
}
