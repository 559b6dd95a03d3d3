/*
 * Deletes calendar resource shares by ID as a workflow application that can also act as a variable
 * setter, with a form script attached through the annotation. definition registers the application
 * with one integer-array parameter, shareIds. execute and set both hand the array to run, so the
 * two entry points behave the same. run rejects a missing or empty array up front. It then deletes
 * shares one ID at a time through the facade, logging and skipping any failure so that the
 * remaining IDs are still tried.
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

@Application
@VariableSetter
@ComponentsFormScript("scripts/dynamic-form-pwe/remove-calendar-resource-permission.js")
public class RemoveCalendarResourcePermission {

    private static final Logger log = LoggerFactory.getLogger(RemoveCalendarResourcePermission.class);

    @Autowired
    private CalendarResourceFacade calendarResourceFacade;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder
                .id("remove-calendar-resource-permission")
                .name("application.remove-calendar-resource-permission.name")
                .description("application.remove-calendar-resource-permission.desc")
                .category(Categories.TOOLS_CALENDAR)
                .documentationLink("https://docs.example/{PROPROFS_LANGUAGE}removing-resource-permissions")
                .icon(DivanteIcon.DELETE)
                .parameter()
                    .id("shareIds")
                    .name("application.remove-calendar-resource-permission.param.share-ids.name")
                    .description("application.remove-calendar-resource-permission.param.share-ids.desc")
                    .type(Types.INTEGER_ARRAY)
                .create();
    }


    public void execute(@Param Long[] shareIds) {
        this.run(shareIds);
    }

    public void set(@Param Long[] shareIds) {
        this.run(shareIds);
    }


    /**
     * Shared body for execute and set. It returns nothing, so a failed deletion shows up only in
     * the error log and is never reported to the caller.
     */
    private void run(Long[] shareIds) {
        // Spring's Assert.notEmpty throws IllegalArgumentException for a null or zero-length
        // array, so in that case nothing is deleted.
        Assert.notEmpty(shareIds, "Share IDs parameter is required");

        for (Long shareId : shareIds) {
            // The catch is inside the loop so that one failure cannot end it: for IDs 5, 6 and 7,
            // where 6 fails, 5 and 7 are still removed.
            try {
                log.debug("Removing calendar resource share with ID: {}", shareId);
                calendarResourceFacade.deleteCalendarResourceShare(shareId);
                log.debug("Calendar resource share removed successfully with ID: {}", shareId);
            } catch (Exception e) {
                log.error("Error removing calendar resource share with ID {}: {}", shareId, e.getMessage(), e);
            }
        }
    }
}
