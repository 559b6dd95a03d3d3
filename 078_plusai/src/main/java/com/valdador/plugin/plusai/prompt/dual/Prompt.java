/*
 * Sends one prompt with a chosen configuration and stores the model's reply in a workflow
 * variable. set and execute both pass identical arguments to run, which delegates the request to
 * PromptExecutionService.runPrompt. A reply is written to the response variable only when one is
 * present. IOException and ResponseFailedException are rethrown as AcceptanceException, while
 * other exceptions leave run unwrapped.
 */
package com.valdador.plugin.plusai.prompt.dual;

import com.valdador.plugin.plusai.Categories;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.plugin.plusai.prompt.service.PromptExecutionService;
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
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("/dist/prompt/dual/Prompt/pwe_dynamic_form.js")
public class Prompt {

    private static final Logger log = LoggerFactory.getLogger(Prompt.class);
    /**
     * Used only for parameter name and description keys; the component id, name and description
     * use the literal "plusai.dual.Prompt" instead. A parameter key therefore looks like
     * "plusai.common.Prompt.param.userMessage.name".
     */
    private static final String COMPONENT_PREFIX = "plusai.common.Prompt";

    /**
     * The single collaborator. run hands it every input and gets the reply text back.
     */
    @Autowired
    private PromptExecutionService promptExecutionService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder.id("plusai.dual.Prompt")
                .name("plusai.dual.Prompt.name")
                .description("plusai.dual.Prompt.desc")
                .category(Categories.PLUS_AI)
                .icon(DivanteIcon.CPU)
                .parameter()
                    .id("configurationId")
                    .name(COMPONENT_PREFIX + ".param.configurationId.name")
                    .description(COMPONENT_PREFIX + ".param.configurationId.desc")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("systemMessage")
                    .name(COMPONENT_PREFIX + ".param.systemMessage.name")
                    .description(COMPONENT_PREFIX + ".param.systemMessage.desc")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("userMessage")
                    .name(COMPONENT_PREFIX + ".param.userMessage.name")
                    .description(COMPONENT_PREFIX + ".param.userMessage.desc")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("responseFormat")
                    .name(COMPONENT_PREFIX + ".param.responseFormat.name")
                    .description(COMPONENT_PREFIX + ".param.responseFormat.desc")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("jsonSchema")
                    .name(COMPONENT_PREFIX + ".param.jsonSchema.name")
                    .description(COMPONENT_PREFIX + ".param.jsonSchema.desc")
                    .type(Types.STRING)
                    .optional()
                .create()
                .parameter()
                    .id("fileId")
                    .name(COMPONENT_PREFIX + ".param.fileId.name")
                    .description(COMPONENT_PREFIX + ".param.fileId.desc")
                    .type(Types.INTEGER_ARRAY)
                .create()
                .parameter()
                    .id("response")
                    .name(COMPONENT_PREFIX + ".param.response.name")
                    .description(COMPONENT_PREFIX + ".param.response.desc")
                    .type(Types.VARIABLE)
                .create();
    }

    /**
     * Forwards its arguments unchanged to run, as execute does, so both entry points behave the
     * same.
     */
    public void set(@Param String configurationId,
                    @Param String systemMessage,
                    @Param String userMessage,
                    @Param String responseFormat,
                    @Param String jsonSchema,
                    @Param String[] fileId,
                    @Param Variable response) throws AcceptanceException {
        run(configurationId, systemMessage, userMessage, responseFormat, jsonSchema, fileId, response);
    }

    /**
     * Same forwarding as set. The parameter list must be kept in step across set, execute and run.
     */
    public void execute(@Param String configurationId,
                        @Param String systemMessage,
                        @Param String userMessage,
                        @Param String responseFormat,
                        @Param String jsonSchema,
                        @Param String[] fileId,
                        @Param Variable response) throws AcceptanceException {
        run(configurationId, systemMessage, userMessage, responseFormat, jsonSchema, fileId, response);
    }

    /**
     * Delegates the whole request to the execution service. Its only own work is storing the reply
     * and translating exceptions.
     */
    private void run(String configurationId,
                     String systemMessage,
                     String userMessage,
                     String responseFormat,
                     String jsonSchema,
                     String[] fileId,
                     Variable response) throws AcceptanceException {
        try {
            // The service receives the raw parameter strings, including the response format and
            // schema. When it returns an empty Optional, setValue is not called and the response
            // variable keeps its previous value.
            Optional<String> content = promptExecutionService.runPrompt(
                    configurationId, systemMessage, userMessage, responseFormat, jsonSchema, fileId);
            content.ifPresent(response::setValue);
        } catch (IOException | ResponseFailedException e) {
            // Only the two caught types are wrapped here, keeping their message and cause.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
