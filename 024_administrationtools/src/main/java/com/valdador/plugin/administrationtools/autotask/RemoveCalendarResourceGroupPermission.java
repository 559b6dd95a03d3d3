/*
 * Registers a calendar tool that removes shares of calendar resource groups, identified by share
 * id. The application and variable-setter entry points both call the same routine. It rejects a
 * missing or empty id array, then deletes each share through the group facade separately, logging
 * any failure and continuing. The caller therefore gets no exception from the deletions, even if
 * some or all of them fail.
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
 * Plugin for removing permissions for calendar resource groups by their IDs
 */
@Application
@VariableSetter
@ComponentsFormScript("scripts/dynamic-form-pwe/remove-calendar-resource-group-permission.js")
public class RemoveCalendarResourceGroupPermission {

    private static final Logger log = LoggerFactory.getLogger(RemoveCalendarResourceGroupPermission.class);

    /**
     * Spring-injected facade whose share-deletion method is used here.
     */
    @Autowired
    private CalendarResourceGroupFacade calendarResourceGroupFacade;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Declares a single shareIds parameter, an integer array on the platform side that arrives
        // here as Long values; these are share ids, not group ids.
        builder.id("remove-calendar-resource-group-permission")
                .name("application.remove-calendar-resource-group-permission.name")
                .description("application.remove-calendar-resource-group-permission.desc")
                .category(Categories.TOOLS_CALENDAR)
                .documentationLink("https://help.example/{PROPROFS_LANGUAGE}removing-permissions-for-resource-groups")
                .icon(DivanteIcon.DELETE)
                .parameter()
                .id("shareIds")
                .name("application.remove-calendar-resource-group-permission.param.share-ids.name")
                .description("application.remove-calendar-resource-group-permission.param.share-ids.desc")
                .type(Types.INTEGER_ARRAY)
                .create();
    }

    public void execute(@Param Long[] shareIds) {
        run(shareIds);
    }

    public void set(@Param Long[] shareIds) {
        run(shareIds);
    }

    private void run(Long[] shareIds) {
        // Spring's Assert.notEmpty throws IllegalArgumentException when the array is null or has
        // no elements, so no share is touched.
        Assert.notEmpty(shareIds, "Share IDs parameter is required");

        for (Long shareId : shareIds) {
            // Failures are caught per share and logged with their stack trace, so the remaining
            // ids are still processed. For shareIds {10, 11, 12}, an error on 11 still lets 12 be
            // deleted, and the run ends normally.
            try {
                log.debug("Removing calendar resource group share with ID: {}", shareId);
                calendarResourceGroupFacade.deleteCalendarResourceGroupShare(shareId);
                log.debug("Calendar resource group share removed successfully with ID: {}", shareId);
            } catch (Exception e) {
                log.error("Error removing calendar resource group share with ID {}: {}", shareId, e.getMessage(), e);
            }
        }
    }
}
