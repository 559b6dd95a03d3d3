/*
 * Registers a scheduled task that calls EnadawcaApi.clearEnvelope for a chosen buffer and reports
 * the outcome as text. The definition method declares the task id, category, icon and two optional
 * parameters whose ids match the parameter names of execute. At run time, execute resolves a
 * client from the configuration id, calls the clear operation, and turns either the success flag
 * or the returned error list into the message given back to the caller.
 */
package com.valdador.plugin.plusenadawca.enadawca.scheduledtasks;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ClearEnvelopeResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParcelCommons;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;

import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
@ScheduledTaskScript("dist/enadawca/scheduledtasks/ClearEnvelope/pwe_dynamic_form.js")
public class ClearEnvelope {
    private static final Logger log = LoggerFactory.getLogger(ClearEnvelope.class);

    @Autowired
    private Enadawca enadawca;
    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.scheduledtasks.ClearEnvelope")
                .name("plusenadawca.enadawca.scheduledtasks.ClearEnvelope.name")
                .description("plusenadawca.enadawca.scheduledtasks.ClearEnvelope.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DELETE)
                .parameter()
                .id("configId")
                .name("plusenadawca.enadawca.scheduledtasks.ClearEnvelope.param.configId.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("bufferId")
                .name("plusenadawca.enadawca.scheduledtasks.ClearEnvelope.param.bufferId.name")
                .type(Types.INTEGER)
                .optional()
                .create();
    }

    /**
     * Exceptions do not propagate out of this method. A false retval yields the response errors,
     * each converted by ParcelCommons.errorTypeToString and joined with newlines. Any exception
     * becomes a prefixed error message, so a run ends normally even when clearing fails.
     */
    public String execute(@Param String configId, @Param Integer bufferId) {
        try {
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            ClearEnvelopeResponse response = enadawcaApi.clearEnvelope(nadawca, bufferId);

            if (response.isRetval()) {
                return "Successfully cleared envelope!";
            } else {
                return response.getError().stream()
                        .map(ParcelCommons::errorTypeToString)
                        .collect(Collectors.joining("\n"));
            }
        } catch (Exception e) {
            // The full stack trace goes to the class logger, while only the message text is
            // returned to the caller.
            log.error(e.getMessage(), e);
            return "Error clearing envelope: " + e.getMessage();
        }
    }
}
