/*
 * Registers a workflow component that fetches a model response by id and stores its output text in
 * a workflow variable. definition declares configurationId and responseId as strings and response
 * as a required variable. Both entry points call run. run reads the configuration, asks
 * PromptService for the response JSON and passes it to ResponsesApiContentExtractor to pull out
 * the output text. I/O and response failures are rethrown as AcceptanceException with the original
 * exception as cause.
 */
package com.valdador.plugin.plusai.prompt.dual;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.plugin.plusai.Categories;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.pcm.service.ConfigurationService;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.plugin.plusai.prompt.responses.ResponsesApiContentExtractor;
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
@ComponentsFormScript("/dist/prompt/dual/PromptRetrieve/pwe_dynamic_form.js")
public class PromptRetrieve {
    private static final Logger log = LoggerFactory.getLogger(PromptRetrieve.class);
    /**
     * Prefix of the component id and of every message key, e.g.
     * "plusai.dual.PromptRetrieve.param.response.desc".
     */
    private static final String COMPONENT_ID = "plusai.dual.PromptRetrieve";
    @Autowired private PromptService promptService;
    @Autowired private ConfigurationService configurationService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Unlike the cancel component, the response variable parameter is not marked optional.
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
                .id("response")
                .name(COMPONENT_ID.concat(".param.response.name"))
                .description(COMPONENT_ID.concat(".param.response.desc"))
                .type(Types.VARIABLE)
                .create();
    }

    /**
     * Delegates to run, so this entry point behaves exactly like execute.
     */
    public void set(@Param String configurationId, @Param String responseId, @Param Variable response) throws AcceptanceException {
        run(configurationId, responseId, response);
    }

    /**
     * Same delegation as set. Any change to run affects both entry points.
     */
    public void execute(@Param String configurationId, @Param String responseId, @Param Variable response) throws AcceptanceException {
        run(configurationId, responseId, response);
    }

    private void run(String configurationId, String responseId, Variable responseVariable) throws AcceptanceException {
        // Null, empty and whitespace-only ids are rejected before any configuration lookup or
        // remote call. configurationId is passed on unchecked.
        if (StringUtils.isBlank(responseId)) {
            throw new AcceptanceException("Response ID is required.");
        }

        try {
            PlusAiConfigurationDto configurationDto = configurationService.readConfigurationFromPCM(configurationId);
            JsonNode apiResponse = promptService.retrieveResponse(configurationDto, responseId);
            // When no output text is extracted, the Optional is empty and the variable keeps its
            // previous value rather than being cleared. The variable must be non-null, because
            // binding the method reference dereferences it before the Optional is checked.
            ResponsesApiContentExtractor.extractOutputText(apiResponse)
                .ifPresent(responseVariable::setValue);
        } catch (IOException | ResponseFailedException e) {
            // Keeps the message and the cause, so callers see the underlying failure text.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
