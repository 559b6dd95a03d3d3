/*
 * Registers a workflow component that cancels a model response by id and optionally reports the
 * resulting status. definition declares the component and its three parameters: configurationId
 * and responseId as strings, and status as an optional variable. Both entry points call run. run
 * reads the configuration, asks PromptService to cancel the response, and copies the returned
 * "status" text into the variable. Transport and response failures surface as AcceptanceException
 * with the original exception as cause.
 */
package com.valdador.plugin.plusai.prompt.dual;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.plugin.plusai.Categories;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.pcm.service.ConfigurationService;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.plugin.plusai.prompt.service.PromptService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("/dist/prompt/dual/PromptCancel/pwe_dynamic_form.js")
public class PromptCancel {
    private static final Logger log = LoggerFactory.getLogger(PromptCancel.class);
    /**
     * Prefix of the component id and of every message key, e.g.
     * "plusai.dual.PromptCancel.param.status.name".
     */
    private static final String COMPONENT_ID = "plusai.dual.PromptCancel";
    @Autowired private PromptService promptService;
    @Autowired private ConfigurationService configurationService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Parameter ids must match the @Param names of set and execute. Only status is marked
        // optional.
        builder.id(COMPONENT_ID)
            .name(COMPONENT_ID.concat(".name"))
            .description(COMPONENT_ID.concat(".desc"))
            .category(Categories.PLUS_AI)
            .icon(DivanteIcon.CPU)
            .parameter()
                .id("configurationId")
                .name(COMPONENT_ID.concat(".param.configurationId.name"))
                .description(COMPONENT_ID.concat(".param.configurationId.desc"))
                .type(Types.STRING)
                .create()
            .parameter()
                .id("responseId")
                .name(COMPONENT_ID.concat(".param.responseId.name"))
                .description(COMPONENT_ID.concat(".param.responseId.desc"))
                .type(Types.STRING)
                .create()
            .parameter()
                .id("status")
                .name(COMPONENT_ID.concat(".param.status.name"))
                .description(COMPONENT_ID.concat(".param.status.desc"))
                .type(Types.VARIABLE)
                .optional()
                .create();
    }

    /**
     * Delegates to run, so this entry point behaves exactly like execute.
     */
    public void set(@Param String configurationId, @Param String responseId, @Param Variable status) throws AcceptanceException {
        run(configurationId, responseId, status);
    }

    /**
     * Same delegation as set. Any change to run affects both entry points.
     */
    public void execute(@Param String configurationId, @Param String responseId, @Param Variable status) throws AcceptanceException {
        run(configurationId, responseId, status);
    }

    private void run(String configurationId, String responseId, Variable statusVariable) throws AcceptanceException {
        // Null, empty and whitespace-only ids are rejected before the configuration is read or any
        // remote call is made. configurationId gets no such check here.
        if (StringUtils.isBlank(responseId)) {
            throw new AcceptanceException("Response ID is required.");
        }

        try {
            PlusAiConfigurationDto configurationDto = configurationService.readConfigurationFromPCM(configurationId);
            JsonNode apiResponse = promptService.cancelResponse(configurationDto, responseId);
            // The variable is written only when it was bound, the reply is non-null and its
            // "status" field is present and not JSON null. Otherwise it keeps its previous value.
            if (statusVariable != null && apiResponse != null && apiResponse.hasNonNull("status")) {
                statusVariable.setValue(apiResponse.get("status").asText());
            }
        } catch (IOException | ResponseFailedException e) {
            // Keeps the message and the cause, so callers see the underlying failure text.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
