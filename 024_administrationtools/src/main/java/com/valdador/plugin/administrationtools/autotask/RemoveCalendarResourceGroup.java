/*
 * Registers a calendar tool that deletes calendar resource groups by id, with the application and
 * variable-setter entry points running the same routine. That routine rejects a missing or empty
 * id array, then passes the ids to the group facade one by one. Any failure is logged per id and
 * does not stop the others or reach the caller.
 */
package com.valdador.plugin.administrationtools.autotask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.pwfl.calendar.resource.CalendarResourceGroupFacade;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * Plugin for removing calendar resource groups by their IDs
 */
@Application
@VariableSetter
@ComponentsFormScript("scripts/dynamic-form-pwe/remove-calendar-resource-group.js")
public class RemoveCalendarResourceGroup {

    private static final Logger log = LoggerFactory.getLogger(RemoveCalendarResourceGroup.class);

    /**
     * Spring-injected facade that performs the group deletions.
     */
    @Autowired
    private CalendarResourceGroupFacade calendarResourceGroupFacade;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Declares a single ids parameter, an integer array on the platform side that arrives as
        // Long values.
        builder.id("remove-calendar-resource-group")
                .name("application.remove-calendar-resource-group.name")
                .description("application.remove-calendar-resource-group.desc")
                .category(Categories.TOOLS_CALENDAR)
                .documentationLink("https://help.example/{PROPROFS_LANGUAGE}deleting-resource-groups")
                .icon(DivanteIcon.DELETE)
                .parameter()
                .id("ids")
                .name("application.remove-calendar-resource-group.param.ids.name")
                .description("application.remove-calendar-resource-group.param.ids.desc")
                .type(Types.INTEGER_ARRAY)
                .create();
    }

    public void execute(@Param Long[] ids) {
        run(ids);
    }

    public void set(@Param Long[] ids) {
        run(ids);
    }

    private void run(Long[] ids) {
        // A null or empty array makes Spring's Assert.notEmpty throw IllegalArgumentException
        // before any deletion.
        Assert.notEmpty(ids, "IDs parameter is required");

        for (Long id : ids) {
            // Each id gets its own try block, so one failing deletion is logged with its stack
            // trace and skipped. With ids {5, 6}, an error on 5 still leaves 6 deleted, and the
            // run ends normally.
            try {
                log.debug("Removing calendar resource group with ID: {}", id);
                calendarResourceGroupFacade.deleteCalendarResourceGroup(id);
                log.debug("Calendar resource group removed successfully with ID: {}", id);
            } catch (Exception e) {
                log.error("Error removing calendar resource group with ID {}: {}", id, e.getMessage(), e);
            }
        }
    }
}
