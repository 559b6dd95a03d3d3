/*
 * Registers a workflow task that clears one envelope buffer through the e-Nadawca service.
 * definition declares the task's id, labels, icon and two optional parameters, configId and
 * bufferId. execute receives these, resolves an ElektronicznyNadawca client for the configuration,
 * and passes it with the buffer id to EnadawcaApi.clearEnvelope. A false retval in the response,
 * or any exception on the way, reaches the workflow as an AcceptanceException.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ClearEnvelopeResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParcelCommons;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@Application
@ComponentsFormScript("dist/enadawca/autotasks/ClearEnvelope/pwe_dynamic_form.js")
public class ClearEnvelope {

    @Autowired
    private Enadawca enadawca;
    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.ClearEnvelope")
                .name("plusenadawca.enadawca.autotasks.ClearEnvelope.name")
                .description("plusenadawca.enadawca.autotasks.ClearEnvelope.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DELETE)
                .parameter()
                .id("configId").name("plusenadawca.enadawca.autotasks.ClearEnvelope.param.configId.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                .id("bufferId").name("plusenadawca.enadawca.autotasks.ClearEnvelope.param.bufferId.name")
                    .type(Types.INTEGER)
                    .optional()
                .create();
    }

    /**
     * Both parameters are optional, so either may arrive as null; they are handed unchanged to
     * getEnadawca and clearEnvelope.
     */
    public void execute(@Param String configId, @Param Integer bufferId) throws AcceptanceException {
        try {
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);

            ClearEnvelopeResponse response = enadawcaApi.clearEnvelope(nadawca, bufferId);
            // Failure is read from retval here. Each error entry is turned into text by
            // errorTypeToString and the texts are joined with newlines, so a response with two
            // errors yields a two-line message.
            if (!response.isRetval()) {
                throw new AcceptanceException(response.getError().stream()
                        .map(ParcelCommons::errorTypeToString)
                        .collect(Collectors.joining("\n")));
            }
        } catch (Exception e) {
            // This catch also receives the AcceptanceException thrown above and wraps it in a new
            // one with the same message, so callers see one exception type whatever failed.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
