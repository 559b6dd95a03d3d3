/*
 * Creates calendar resources in bulk from parallel arrays of names, descriptions, resource group
 * IDs and overlap policies, then reports the new IDs. Both public entry points hand their
 * arguments unchanged to run. run first checks every array and every element, and only then calls
 * the injected facade once per name. A failure on one item is logged and recorded as 0 rather than
 * stopping the batch. The IDs are published as returnValue, in the same order as names, and an
 * optional target variable is then filled from a function call.
 */
package com.valdador.plugin.administrationtools.autotask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.pwfl.calendar.resource.CalendarResourceFacade;
import com.valdador.pwfl.calendar.resource.CalendarResourceOverlappingEventsOptions;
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
@ComponentsFormScript("scripts/dynamic-form-pwe/create-calendar-resource.js")
public class CreateCalendarResource {

    private static final Logger log = LoggerFactory.getLogger(CreateCalendarResource.class);

    /**
     * Spring injects this facade. It is the only collaborator that creates anything, and run calls
     * it once per entry in names.
     */
    @Autowired
    private CalendarResourceFacade calendarResourceFacade;

    /**
     * The parameter ids declared here match the parameter names of execute and set. Because
     * descriptions, targetVariable and value are marked optional, they may reach run as null, and
     * run handles each of those cases.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder.id("create-calendar-resource")
                .name("application.create-calendar-resource.name")
                .description("application.create-calendar-resource.desc")
                .category(Categories.TOOLS_CALENDAR)
                .documentationLink("https://help.example/{PROPROFS_LANGUAGE}resource-creation")
                .icon(DivanteIcon.CALENDAR)
                .parameter()
                .id("names")
                .name("application.create-calendar-resource.param.name.name")
                .description("application.create-calendar-resource.param.name.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("descriptions")
                .name("application.create-calendar-resource.param.description.name")
                .description("application.create-calendar-resource.param.description.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("resourceGroupIds")
                .name("application.create-calendar-resource.param.resource-group-id.name")
                .description("application.create-calendar-resource.param.resource-group-id.desc")
                .type(Types.INTEGER_ARRAY)
                .create()
                .parameter()
                .id("allowOverlappingEvents")
                .name("application.create-calendar-resource.param.allow-overlapping-events.name")
                .description("application.create-calendar-resource.param.allow-overlapping-events.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("targetVariable")
                .name("application.create-calendar-resource.param.target-variable.name")
                .description("application.create-calendar-resource.param.target-variable.desc")
                .type(Types.VARIABLE)
                .optional()
                .create()
                .parameter()
                .id("value")
                .name("application.create-calendar-resource.param.value.name")
                .description("application.create-calendar-resource.param.value.desc")
                .type(Types.FUNCTION)
                .optional()
                .create()
                .contextVariable()
                .id("returnValue")
                .name("application.create-calendar-resource.context-variable.return-value.name")
                .description("application.create-calendar-resource.context-variable.return-value.desc")
                .type(Types.INTEGER_ARRAY)
                .create();
    }

    /**
     * Same as set: it delegates straight to run, so both entry points validate, create and publish
     * outputs in exactly the same way.
     */
    public void execute(
            @Param String[] names,
            @Param String[] descriptions,
            @Param Long[] resourceGroupIds,
            @Param String[] allowOverlappingEvents,
            @Param Variable targetVariable,
            @Param FunctionCall value,
            ContextVariables contextVariables) {
        run(names, descriptions, resourceGroupIds, allowOverlappingEvents, targetVariable, value, contextVariables);
    }

    /**
     * Same as execute: it delegates straight to run with identical arguments.
     */
    public void set(
            @Param String[] names,
            @Param String[] descriptions,
            @Param Long[] resourceGroupIds,
            @Param String[] allowOverlappingEvents,
            @Param Variable targetVariable,
            @Param FunctionCall value,
            ContextVariables contextVariables) {
        run(names, descriptions, resourceGroupIds, allowOverlappingEvents, targetVariable, value, contextVariables);
    }

    /**
     * Runs in two phases, all validation first and then all creation. Because of this order, an
     * invalid element at any index throws IllegalArgumentException before any resource exists.
     */
    private void run(
            String[] names,
            String[] descriptions,
            Long[] resourceGroupIds,
            String[] allowOverlappingEvents,
            Variable targetVariable,
            FunctionCall value,
            ContextVariables contextVariables) {

        // Spring's notEmpty rejects both a null array and a zero-length one. descriptions is not
        // checked here because it is optional.
        Assert.notEmpty(names, "Names parameter is required");
        Assert.notEmpty(allowOverlappingEvents, "Allow overlapping events parameter is required");
        Assert.notEmpty(resourceGroupIds, "Resource group IDs parameter is required");

        int namesLength = names.length;
        // The arrays are read in parallel by index, so every array must have the same length as
        // names. Otherwise an index would either be missing or run past the end of a shorter
        // array.
        Assert.isTrue(
            allowOverlappingEvents.length == namesLength && resourceGroupIds.length == namesLength,
            String.format(
                "All arrays must have the same length as names array (%d). Got: allowOverlappingEvents=%d, resourceGroupIds=%d",
                namesLength, allowOverlappingEvents.length, resourceGroupIds.length
            )
        );

        // A null descriptions array is allowed. If one is supplied, it must still line up with
        // names element for element.
        if (descriptions != null) {
            Assert.isTrue(
                descriptions.length == namesLength,
                String.format("Descriptions array must have the same length as names array. Expected: %d, got: %d", namesLength, descriptions.length)
            );
        }

        String[] normalizedDescriptions = new String[namesLength];
        // Checks each element without creating anything. hasText rejects null, empty and
        // whitespace-only strings.
        for (int i = 0; i < namesLength; i++) {
            Assert.hasText(names[i], String.format("Name at index %d cannot be empty or blank", i));
            Assert.hasText(allowOverlappingEvents[i], String.format("Allow overlapping events at index %d cannot be empty or blank", i));

            // Uppercasing makes the check case-insensitive. For example, "never" becomes NEVER and
            // passes, while "maybe" is rejected.
            String overlappingEventsUpper = allowOverlappingEvents[i].toUpperCase();
            Assert.isTrue(
                overlappingEventsUpper.equals(CalendarResourceOverlappingEventsOptions.ALWAYS.name()) ||
                overlappingEventsUpper.equals(CalendarResourceOverlappingEventsOptions.NEVER.name()) ||
                overlappingEventsUpper.equals(CalendarResourceOverlappingEventsOptions.WARNING.name()),
                String.format("Allow overlapping events at index %d must be one of: ALWAYS, NEVER, WARNING. Got: %s", i, allowOverlappingEvents[i])
            );

            // The null check comes first because comparing a null Long with > 0 would unbox it and
            // throw NullPointerException. Zero and negative IDs are rejected.
            Assert.isTrue(
                resourceGroupIds[i] != null && resourceGroupIds[i] > 0,
                String.format("Resource group ID at index %d must be positive, got: %s", i, resourceGroupIds[i])
            );

            // A null array or a null element becomes an empty string, so the facade never receives
            // a null description.
            normalizedDescriptions[i] = (descriptions != null && descriptions[i] != null) ? descriptions[i] : "";
        }

        // Holds one entry per name, in input order. That includes 0 for any creation that failed.
        List<Long> createdResourceIds = new ArrayList<>();

        for (int i = 0; i < namesLength; i++) {
            String resourceName = names[i];
            String descriptionValue = normalizedDescriptions[i];
            Long resourceGroupIdValue = resourceGroupIds[i];
            // valueOf cannot fail here, because the first loop already confirmed that each
            // uppercased value is one of the three constant names.
            CalendarResourceOverlappingEventsOptions overlappingOption =
                CalendarResourceOverlappingEventsOptions.valueOf(allowOverlappingEvents[i].toUpperCase());

            // The catch covers a single item, so one failed creation does not undo or skip the
            // others.
            try {
                log.debug("Creating calendar resource with name: {}", resourceName);
                long resourceId = calendarResourceFacade.createCalendarResource(
                    resourceName,
                    descriptionValue,
                    resourceGroupIdValue,
                    overlappingOption
                );
                createdResourceIds.add(resourceId);
                log.debug("Calendar resource created successfully with ID: {}", resourceId);
            } catch (Exception e) {
                log.error("Error creating calendar resource with name: {}", resourceName, e);
                // The 0 placeholder keeps positions aligned with names. For example, if names is
                // [A, B] and only B fails, the result is [id of A, 0].
                createdResourceIds.add(0L);
            }
        }

        // returnValue is written only when a context is supplied. The list is copied into a Long
        // array to match the declared array output.
        if (contextVariables != null) {
            Long[] idsArray = createdResourceIds.toArray(new Long[0]);
            contextVariables.set("returnValue", idsArray);
        }

        // Both targetVariable and value must be present. The variable receives whatever
        // value.call() returns, which does not depend on the created IDs.
        if (targetVariable != null && value != null) {
            targetVariable.setValue(value.call());
        }
    }
}
