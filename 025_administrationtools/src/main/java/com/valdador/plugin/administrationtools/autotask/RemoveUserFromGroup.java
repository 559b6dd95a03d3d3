/*
 * Removes one or more users from one or more groups as both a workflow application and a variable
 * setter. definition declares three parameters, and execute and set both hand them to run. run
 * merges the single login into the cleaned userLogins list and checks that logins and groups are
 * both non-empty. It then handles each login in turn: it checks that the user exists and passes
 * the removal to SharkUtils.runInNewTransaction separately for every user.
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
@ComponentsFormScript(value = "scripts/dynamic-form-pwe/remove-user-from-group.js")
public class RemoveUserFromGroup {
	
	private static final Logger log = LoggerFactory.getLogger(RemoveUserFromGroup.class);
	
	/**
	 * Injected service used for both the existence check and the group removal.
	 */
	@Autowired
	private UserManagementService userManagementService;
	
	@Define
	public void definition(CommonDefinitionBuilder builder) {
		// Only groupNames is required; login and userLogins are both optional, so run has to check
		// that together they yield at least one login.
		builder
			.id("remove-user-from-group")
			.name("application.remove-user-from-group.name")
			.description("application.remove-user-from-group.desc")
			.category(Categories.USER_MANAGEMENT)
			.icon(SilkIconPack.GROUP_DELETE)
			.parameter()
				.id("login")
				.name("application.remove-user-from-group.login.name")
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
				.name("application.remove-user-from-group.group-names.name")
				.type(Types.STRING_ARRAY)
				.create()
		;
	}
	
	/**
	 * execute and set share run, so the task behaves the same whether it is invoked as an
	 * application or as a variable setter.
	 */
	public void execute(@Param String login, @Param String[] userLogins,  @Param String[] groupNames) {
		run(login, userLogins, groupNames);
	}
	
	public void set(@Param String login, @Param String[] userLogins,  @Param String[] groupNames) {
		run(login, userLogins, groupNames);
	}
	
	private void run(String login, String[] userLogins,  String[] groupNames){
		List<String> loginList = arrayToList(userLogins);
		// The single login is added only if it is not blank and not already listed, e.g. login "a"
		// with userLogins ["a", "", "b"] gives ["a", "b"].
		if (!StringUtils.isBlank(login) && (!loginList.contains(login))) {
			loginList.add(login);
		}
		
		// Assert.isTrue throws IllegalArgumentException with this message before any group is
		// touched.
		Assert.isTrue(!loginList.isEmpty(), "Login list is empty. Nothing to remove.");		
		
		List<String> groupList = arrayToList(groupNames);		
		// Groups are validated before the loop, so an empty group list stops the task before any
		// user is processed.
		Assert.isTrue(!groupList.isEmpty(), "Group list is empty. Nothing to remove.");			
				
		// Logins are handled in list order, and an exception for one login stops the remaining
		// ones.
		loginList.forEach(
				userLogin -> this.removeUserFromGroup(userLogin, groupList));		
	}
	
	/**
	 * Drops null and empty strings and duplicates, keeping first occurrences; a blank string such
	 * as " " passes isNotEmpty and is kept, unlike in the login check in run.
	 */
	private List<String> arrayToList(String[] array) {
		return Arrays.asList(array)
				.stream()
				.filter(StringUtils::isNotEmpty)
				.distinct()
				.collect(Collectors.toList());
	}
	
	/**
	 * Lets checked exceptions thrown in the body propagate without a throws clause.
	 */
	@SneakyThrows
	private void removeUserFromGroup(String login, List<String> groupList) {
		// Existence is checked before the transactional call, so for a missing login the exception
		// is thrown and no removal is attempted for it.
		if (!userManagementService.isUserExist(login)) {
			throw  new AdministrationToolsException(ErrorMessage.USER_MANAGEMENT, String.join("", "User \"", login, "\" not exist"));
		}		
		SharkUtils
			.runInNewTransaction(() -> userManagementService.removeUserFromGroups(login, groupList));	
		// Logged only after the transactional call returns without an exception.
		log.debug(String.join(" ", "User", login, "has been remove from groups:", String.join(", ", groupList)));
	}
	
}
