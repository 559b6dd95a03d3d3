/*
 * Registers a calendar tool that deletes calendar resources by id. It can be called as an
 * application or as a variable setter, and both run the same loop. The loop deletes each id
 * through the calendar resource facade on its own and logs failures instead of throwing, so the
 * task completes even when some deletions fail.
 */
package com.valdador.plugin.administrationtools.autotask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.pwfl.calendar.resource.CalendarResourceFacade;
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
 * Plugin for removing calendar resources by their IDs
 */
@Application
@VariableSetter
@ComponentsFormScript("scripts/dynamic-form-pwe/remove-calendar-resource.js")
public class RemoveCalendarResource {

    private static final Logger log = LoggerFactory.getLogger(RemoveCalendarResource.class);

    /**
     * Spring-injected facade through which each deletion is made.
     */
    @Autowired
    private CalendarResourceFacade calendarResourceFacade;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Declares a single parameter, ids, typed by the platform as an integer array and received
        // below as Long values.
        builder.id("remove-calendar-resource")
                .name("application.remove-calendar-resource.name")
                .description("application.remove-calendar-resource.desc")
                .category(Categories.TOOLS_CALENDAR)
                .documentationLink("https://help.example/{PROPROFS_LANGUAGE}deleting-resources")
                .icon(DivanteIcon.DELETE)
                .parameter()
                .id("ids")
                .name("application.remove-calendar-resource.param.ids.name")
                .description("application.remove-calendar-resource.param.ids.desc")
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
        // Spring's Assert.notEmpty throws IllegalArgumentException for a null or zero-length
        // array, so nothing is deleted in that case.
        Assert.notEmpty(ids, "IDs parameter is required");

        for (Long id : ids) {
            // Each deletion is isolated: any exception is logged with its stack trace and the loop
            // moves on. For ids {1, 2, 3}, a failure on 2 still lets 3 be deleted, and the caller
            // sees no error.
            try {
                log.debug("Removing calendar resource with ID: {}", id);
                calendarResourceFacade.deleteCalendarResource(id);
                log.debug("Calendar resource removed successfully with ID: {}", id);
            } catch (Exception e) {
                log.error("Error removing calendar resource with ID {}: {}", id, e.getMessage(), e);
            }
        }
    }
}
