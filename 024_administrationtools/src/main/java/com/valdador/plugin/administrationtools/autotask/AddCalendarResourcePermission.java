/*
 * Adds share permissions for users or groups on a single calendar resource, as a workflow step
 * annotated both as an application and as a variable setter. The definition method declares the
 * inputs and a returnValue context variable, and execute and set both forward their arguments
 * unchanged to run. run checks the id, the permission type and the matching name array. It then
 * drops blank and repeated names, creates one share per remaining name through the injected
 * facade, and stores the share ids. A failed name contributes 0 instead of aborting the loop.
 * Afterwards, an optional function is evaluated into the target variable.
 */
package com.valdador.plugin.administrationtools.autotask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.pwfl.calendar.resource.CalendarResourceFacade;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.component.ContextVariables;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dynamic-form-pwe/add-calendar-resource-permission.js")
public class AddCalendarResourcePermission {

	private static final Logger log = LoggerFactory.getLogger(AddCalendarResourcePermission.class);

	/**
	 * Injected by Spring and used only by run, once per distinct name; it must be present before a
	 * step executes.
	 */
	@Autowired
	private CalendarResourceFacade calendarResourceFacade;

	@Define
	public void definition(CommonDefinitionBuilder builder) {
		// Neither name array is mandatory at this level: run asserts that the array matching
		// permissionType, which defaults to USER, is non-empty.
		builder.id("add-calendar-resource-permission").name("application.add-calendar-resource-permission.name")
				.description("application.add-calendar-resource-permission.desc")
				.category(Categories.TOOLS_CALENDAR)
				.documentationLink("https://help.docs-portal.example/{PROPROFS_LANGUAGE}adding-permissions-to-resources")
				.icon(DivanteIcon.CALENDAR)
				.parameter()
					.id("resourceId")
					.name("application.add-calendar-resource-permission.param.resource-id.name")
					.description("application.add-calendar-resource-permission.param.resource-id.desc")
					.type(Types.INTEGER)
					.create()
				.parameter()
					.id("permissionType")
					.name("application.add-calendar-resource-permission.param.permission-type.name")
					.description("application.add-calendar-resource-permission.param.permission-type.desc")
					.type(Types.STRING)
					.defaultValue("USER")
					.create()
				.parameter()
					.id("usernames")
					.name("application.add-calendar-resource-permission.param.usernames.name")
					.description("application.add-calendar-resource-permission.param.usernames.desc")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("groupNames")
					.name("application.add-calendar-resource-permission.param.group-names.name")
					.description("application.add-calendar-resource-permission.param.group-names.desc")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("targetVariable")
					.name("application.add-calendar-resource-permission.param.target-variable.name")
					.description("application.add-calendar-resource-permission.param.target-variable.desc")
					.type(Types.VARIABLE)
					.optional()
					.create()
				.parameter()
					.id("value")
					.name("application.add-calendar-resource-permission.param.value.name")
					.description("application.add-calendar-resource-permission.param.value.desc")
					.type(Types.FUNCTION)
					.optional()
					.create()
				.contextVariable()
					.id("returnValue")
					.name("application.add-calendar-resource-permission.context-variable.return-value.name")
					.description("application.add-calendar-resource-permission.context-variable.return-value.desc")
					.type(Types.INTEGER_ARRAY)
					.create();
	}

	/**
	 * Delegates straight to run, so it has the same validation and result as set.
	 */
	public void execute(@Param Long resourceId,
			@Param String permissionType,
			@Param String[] usernames,
			@Param String[] groupNames,
			@Param Variable targetVariable,
			@Param FunctionCall value,
			ContextVariables contextVariables) {
		run(resourceId, permissionType, usernames, groupNames, targetVariable, value, contextVariables);
	}

	/**
	 * Identical to execute apart from its name; it exists as a second entry point into run.
	 */
	public void set(@Param Long resourceId,
			@Param String permissionType,
			@Param String[] usernames,
			@Param String[] groupNames,
			@Param Variable targetVariable,
			@Param FunctionCall value,
			ContextVariables contextVariables) {
		run(resourceId, permissionType, usernames, groupNames, targetVariable, value, contextVariables);
	}

	/**
	 * Validation throws IllegalArgumentException from Spring's Assert before any facade call.
	 * Because the null check short-circuits, a null resourceId is reported by the assertion rather
	 * than by an unboxing NullPointerException.
	 */
	private void run(Long resourceId, String permissionType, String[] usernames, String[] groupNames, 
			Variable targetVariable,
			FunctionCall value, 
			ContextVariables contextVariables) {
		
		// Validate input parameters
		Assert.isTrue(resourceId != null && resourceId > 0, "Resource ID is required and must be positive");
		Assert.hasText(permissionType, "Permission type is required");
		
		// Case is ignored, so "group" selects the group branch. Because exactly one of the two
		// flags passes the next assertion, the else branches below always mean GROUP.
		boolean isUserType = "USER".equalsIgnoreCase(permissionType);
		boolean isGroupType = "GROUP".equalsIgnoreCase(permissionType);
		
		Assert.isTrue(isUserType || isGroupType, "Permission type must be either 'USER' or 'GROUP'");
		
		// Validate that appropriate arrays are provided based on permission type
		if (isUserType) {
			// Only null or zero-length arrays fail. An array of blanks such as {"", " "} passes,
			// yields no shares and leaves returnValue as an empty array.
			Assert.notEmpty(usernames, "Usernames array is required when permission type is USER");
		} else {
			Assert.notEmpty(groupNames, "Group names array is required when permission type is GROUP");
		}
		
		// Positions line up with the filtered names: each entry is either a share id or 0 for a
		// failed name.
		List<Long> createdShareIds = new ArrayList<>();
		
		if (isUserType) {
			// Process each username
			List<String> usernameList = arrayToList(usernames);
			// Example: usernames {"a", " ", "b", "a"} is reduced to [a, b]. If creating the share
			// for a throws, the ids become [0, share id of b].
			for (String username : usernameList) {
				try {
					log.debug("Adding permission for user '{}' to resource with ID: {}", username, resourceId);
					long shareId = calendarResourceFacade.createCalendarResourceShareForUser(resourceId, username);
					createdShareIds.add(shareId);
					log.debug("Permission added successfully for user '{}' to resource ID: {}, share ID: {}", username, resourceId, shareId);
				} catch (Exception e) {
					// Any Exception from the facade is caught per name. SLF4J treats the trailing
					// exception argument as the throwable and logs its stack trace.
					log.error("Error adding permission for user '{}' to resource ID {}: {}", username, resourceId, e.getMessage(), e);
					// Continue processing other items - add 0 to indicate failure
					createdShareIds.add(0L);
				}
			}
		} else {
			// Process each group name
			List<String> groupNameList = arrayToList(groupNames);
			for (String groupName : groupNameList) {
				try {
					log.debug("Adding permission for group '{}' to resource with ID: {}", groupName, resourceId);
					// Mirrors the user loop; groupNames is read only here, and usernames is
					// ignored in this branch.
					long shareId = calendarResourceFacade.createCalendarResourceShareForGroup(resourceId, groupName);
					createdShareIds.add(shareId);
					log.debug("Permission added successfully for group '{}' to resource ID: {}, share ID: {}", groupName, resourceId, shareId);
				} catch (Exception e) {
					log.error("Error adding permission for group '{}' to resource ID {}: {}", groupName, resourceId, e.getMessage(), e);
					// Continue processing other items - add 0 to indicate failure
					createdShareIds.add(0L);
				}
			}
		}
		
		// Set return value with all created share IDs
		if (contextVariables != null) {
			// Skipped when contextVariables is null, in which case the created shares are still
			// kept but their ids are not returned. toArray with a zero-length Long array allocates
			// one of the list's size.
			Long[] idsArray = createdShareIds.toArray(new Long[0]);
			contextVariables.set("returnValue", idsArray);
		}
		
		// Evaluated only after all shares are handled and only if both a target and a function are
		// given. If value.call() throws, the exception propagates even though the shares were
		// already created.
		if (targetVariable != null && value != null){
			targetVariable.setValue(value.call());
		}
	}
	
	/**
	 * Converts a String array to a filtered list, removing null/blank values and duplicates.
	 * 
	 * @param array The array to convert
	 * @return Filtered list of non-blank, unique values
	 */
	private List<String> arrayToList(String[] array) {
		// Returning an empty list for null lets the loops run zero times instead of failing.
		if (array == null) {
			return new ArrayList<>();
		}
		// Blank strings are dropped without trimming the others, and distinct keeps the first
		// occurrence in input order; "B" and "b" count as different names.
		return Arrays.stream(array)
				.filter(StringUtils::isNotBlank)
				.distinct()
				.collect(Collectors.toList());
	}
}
