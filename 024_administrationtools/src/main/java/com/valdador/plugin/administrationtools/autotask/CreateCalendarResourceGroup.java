/*
 * Creates calendar resource groups in bulk from parallel arrays of names, optional descriptions
 * and optional parent group IDs, then reports the new IDs. execute and set both delegate to run.
 * run validates and normalizes every entry before calling the injected group facade once per name.
 * A failed creation is logged and recorded as 0, so the published returnValue array still lines up
 * with names by index. An optional target variable is then set from a function call.
 */
package com.valdador.plugin.administrationtools.autotask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.pwfl.calendar.resource.CalendarResourceGroupFacade;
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
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dynamic-form-pwe/create-calendar-resource-group.js")
public class CreateCalendarResourceGroup {

    private static final Logger log = LoggerFactory.getLogger(CreateCalendarResourceGroup.class);

    /**
     * Spring injects this facade. run uses it for every group it creates.
     */
    @Autowired
    private CalendarResourceGroupFacade calendarResourceGroupFacade;

    /**
     * The parameter ids mirror the parameter names of execute and set. descriptions,
     * parentResourceGroupId, targetVariable and value are all optional here, so run accepts null
     * for each of them.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder.id("create-calendar-resource-group")
                .name("application.create-calendar-resource-group.name")
                .description("application.create-calendar-resource-group.desc")
                .category(Categories.TOOLS_CALENDAR)
                .documentationLink("https://help.example/{PROPROFS_LANGUAGE}creating-resource-groups")
                .icon(DivanteIcon.CALENDAR)
                .parameter()
                .id("names")
                .name("application.create-calendar-resource-group.param.name.name")
                .description("application.create-calendar-resource-group.param.name.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("descriptions")
                .name("application.create-calendar-resource-group.param.description.name")
                .description("application.create-calendar-resource-group.param.description.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("parentResourceGroupId")
                .name("application.create-calendar-resource-group.param.parent-resource-group-id.name")
                .description("application.create-calendar-resource-group.param.parent-resource-group-id.desc")
                .type(Types.INTEGER_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("targetVariable")
                .name("application.create-calendar-resource-group.param.target-variable.name")
                .description("application.create-calendar-resource-group.param.target-variable.desc")
                .type(Types.VARIABLE)
                .optional()
                .create()
                .parameter()
                .id("value")
                .name("application.create-calendar-resource-group.param.value.name")
                .description("application.create-calendar-resource-group.param.value.desc")
                .type(Types.FUNCTION)
                .optional()
                .create()
                .contextVariable()
                .id("returnValue")
                .name("application.create-calendar-resource-group.context-variable.return-value.name")
                .description("application.create-calendar-resource-group.context-variable.return-value.desc")
                .type(Types.INTEGER_ARRAY)
                .create();
    }

    /**
     * Same as set: it passes every argument straight to run.
     */
    public void execute(
            @Param String[] names,
            @Param String[] descriptions,
            @Param Long[] parentResourceGroupId,
            @Param Variable targetVariable,
            @Param FunctionCall value,
            ContextVariables contextVariables) {
        run(names, descriptions, parentResourceGroupId, targetVariable, value, contextVariables);
    }

    /**
     * Same as execute: it passes every argument straight to run.
     */
    public void set(
            @Param String[] names,
            @Param String[] descriptions,
            @Param Long[] parentResourceGroupId,
            @Param Variable targetVariable,
            @Param FunctionCall value,
            ContextVariables contextVariables) {
        run(names, descriptions, parentResourceGroupId, targetVariable, value, contextVariables);
    }

    /**
     * Performs all validation and normalization before any group is created. An invalid name at
     * any index therefore throws IllegalArgumentException with nothing created.
     */
    private void run(
            String[] names,
            String[] descriptions,
            Long[] parentResourceGroupId,
            Variable targetVariable,
            FunctionCall value,
            ContextVariables contextVariables) {

        // Rejects a null or zero-length names array. This is the only required array.
        Assert.notEmpty(names, "Names parameter is required");

        int namesLength = names.length;

        // A parent array is optional. If one is given, it must match names in length, because it
        // is read by the same index.
        if (parentResourceGroupId != null) {
            Assert.isTrue(
                parentResourceGroupId.length == namesLength,
                String.format("Parent resource group IDs array must have the same length as names array. Expected: %d, got: %d", namesLength, parentResourceGroupId.length)
            );
        }

        // Descriptions follow the same rule as parents: they may be absent, but if present they
        // must line up with names.
        if (descriptions != null) {
            Assert.isTrue(
                descriptions.length == namesLength,
                String.format("Descriptions array must have the same length as names array. Expected: %d, got: %d", namesLength, descriptions.length)
            );
        }

        // These normalized copies are what the creation loop reads. The caller's arrays are only
        // read, never written.
        String[] normalizedDescriptions = new String[namesLength];
        Long[] normalizedParentResourceGroupIds = new Long[namesLength];

        for (int i = 0; i < namesLength; i++) {
            // hasText rejects null, empty and whitespace-only names.
            Assert.hasText(names[i], String.format("Name at index %d cannot be empty or blank", i));

            // Only a non-null, positive parent ID is passed on. Null, zero and negative values all
            // become null. For example, [5, 0, null] normalizes to [5, null, null]. The null check
            // runs before the comparison so that a null Long is never unboxed.
            if (parentResourceGroupId != null && parentResourceGroupId[i] != null && parentResourceGroupId[i] > 0) {
                normalizedParentResourceGroupIds[i] = parentResourceGroupId[i];
            } else {
                normalizedParentResourceGroupIds[i] = null;
            }

            // A missing array or a null element becomes an empty string.
            normalizedDescriptions[i] = (descriptions != null && descriptions[i] != null) ? descriptions[i] : "";
        }

        // Receives one ID per name in input order, with 0 for any creation that failed.
        List<Long> createdIds = new ArrayList<>();

        for (int i = 0; i < namesLength; i++) {
            String groupName = names[i];
            String descriptionValue = normalizedDescriptions[i];
            Long parentResourceGroupIdValue = normalizedParentResourceGroupIds[i];

            // Exceptions are caught per group, so a failure on one name does not stop the groups
            // after it.
            try {
                log.debug("Creating calendar resource group with name: {}", groupName);
                long resourceGroupId = calendarResourceGroupFacade.createCalendarResourceGroup(
                    groupName,
                    descriptionValue,
                    parentResourceGroupIdValue
                );
                createdIds.add(resourceGroupId);
                log.debug("Calendar resource group created successfully with ID: {}", resourceGroupId);
            } catch (Exception e) {
                log.error("Error creating calendar resource group with name: {}", groupName, e);
                // The 0 placeholder keeps the output aligned with names. If the second of three
                // names fails, the result looks like [id, 0, id].
                createdIds.add(0L);
            }
        }

        // Publishes the IDs as a Long array under returnValue, but only when a context is
        // supplied.
        if (contextVariables != null) {
            Long[] idsArray = createdIds.toArray(new Long[0]);
            contextVariables.set("returnValue", idsArray);
        }

        // Runs only when both the target variable and the function are given. The stored value is
        // the function's result, not the created IDs.
        if (targetVariable != null && value != null) {
            targetVariable.setValue(value.call());
        }
    }
}
