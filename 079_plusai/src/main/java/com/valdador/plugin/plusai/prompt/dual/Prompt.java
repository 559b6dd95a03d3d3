/*
 * Sends a system message, a user message and optional attachments to a configured chat model in a
 * chosen response format. It stores the content of the first returned choice in a response
 * variable. set and execute both delegate to run. run parses the format and requires a schema when
 * JSON_SCHEMA is chosen. It then reads the configuration, loads attachments and makes a single
 * completion call without a tool loop. Only IOException and ResponseFailedException are rewrapped;
 * other exceptions leave run unchanged.
 */
package com.valdador.plugin.plusai.prompt.dual;

import com.valdador.plugin.plusai.Categories;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.pcm.service.ConfigurationService;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;
import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.plugin.plusai.prompt.service.ChatAttachmentsLoader;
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
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registered both as an application and as a variable setter, with set and execute sharing run.
 */
@Application
@VariableSetter
@ComponentsFormScript("/dist/prompt/dual/Prompt/pwe_dynamic_form.js")
public class Prompt {

    private static final Logger log = LoggerFactory.getLogger(Prompt.class);
    /**
     * Prefix for every localisation key, e.g. "plusai.dual.Prompt.param.jsonSchema.desc".
     */
    private static final String COMPONENT_ID = "plusai.dual.Prompt";

    @Autowired
    private ChatAttachmentsLoader chatAttachmentsLoader;

    @Autowired
    private PromptService promptService;

    @Autowired
    private ConfigurationService configurationService;

    /**
     * Declares seven parameters. Only jsonSchema is marked optional, because whether it is needed
     * depends on responseFormat and run checks that.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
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
                .id("systemMessage")
                .name(COMPONENT_ID.concat(".param.systemMessage.name"))
                .description(COMPONENT_ID.concat(".param.systemMessage.desc"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("userMessage")
                .name(COMPONENT_ID.concat(".param.userMessage.name"))
                .description(COMPONENT_ID.concat(".param.userMessage.desc"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("responseFormat")
                .name(COMPONENT_ID.concat(".param.responseFormat.name"))
                .description(COMPONENT_ID.concat(".param.responseFormat.desc"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("jsonSchema")
                .name(COMPONENT_ID.concat(".param.jsonSchema.name"))
                .description(COMPONENT_ID.concat(".param.jsonSchema.desc"))
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("fileId")
                .name(COMPONENT_ID.concat(".param.fileId.name"))
                .description(COMPONENT_ID.concat(".param.fileId.desc"))
                .type(Types.INTEGER_ARRAY)
                .create()
                .parameter()
                .id("response")
                .name(COMPONENT_ID.concat(".param.response.name"))
                .description(COMPONENT_ID.concat(".param.response.desc"))
                .type(Types.VARIABLE)
                .create();
    }

    /**
     * Forwards all arguments to run unchanged.
     */
    public void set(
            @Param String configurationId,
            @Param String systemMessage,
            @Param String userMessage,
            @Param String responseFormat,
            @Param String jsonSchema,
            @Param String[] fileId,
            @Param Variable response) throws AcceptanceException {

        run(
                configurationId,
                systemMessage,
                userMessage,
                responseFormat,
                jsonSchema,
                fileId,
                response);

    }

    /**
     * Same forwarding as set, so both entry points behave alike.
     */
    public void execute(
            @Param String configurationId,
            @Param String systemMessage,
            @Param String userMessage,
            @Param String responseFormat,
            @Param String jsonSchema,
            @Param String[] fileId,
            @Param Variable response) throws AcceptanceException {

        run(
                configurationId,
                systemMessage,
                userMessage,
                responseFormat,
                jsonSchema,
                fileId,
                response);
    }

    private void run(
            String configurationId,
            String systemMessage,
            String userMessage,
            String responseFormat,
            String jsonSchema,
            String[] fileId,
            Variable response
    ) throws AcceptanceException {
        try {
            // Upper-casing with Locale.ROOT lets "json_schema" match JSON_SCHEMA under any default
            // locale. valueOf throws IllegalArgumentException for an unknown name, and a null
            // responseFormat throws NullPointerException. Neither is in the catch list, so both
            // propagate unwrapped.
            ResponseFormat format = ResponseFormat.valueOf(responseFormat.toUpperCase(Locale.ROOT));
            // isBlank is true for null, "" and whitespace-only text, so "  " counts as missing.
            // This AcceptanceException is also outside the catch list and reaches the caller as
            // thrown.
            if (format.equals(ResponseFormat.JSON_SCHEMA) && StringUtils.isBlank(jsonSchema)) {
                throw new AcceptanceException("JSON schema is required for selected response format!");
            }

            // Reached only after the format check, so a bad format never triggers a configuration
            // lookup.
            PlusAiConfigurationDto configurationDto = configurationService.readConfigurationFromPCM(configurationId);
            List<String> attachments = chatAttachmentsLoader.loadBase64Attachments(fileId);

            // A single completion call, with the parsed format and schema passed straight through.
            ChatCompletionResponse chatCompletionResponse = promptService.getChatCompletion(
                    configurationDto,
                    systemMessage,
                    userMessage,
                    format,
                    jsonSchema,
                    attachments
            );

            // When the completion has no choices, or the first has null content, the Optional is
            // empty and response keeps its previous value.
            Optional<String> chatResponse = extractChatResponseMessage(chatCompletionResponse);
            chatResponse.ifPresent(response::setValue);

        } catch (IOException | ResponseFailedException e) {
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Only the first choice is used. Optional.map turns a null content into an empty result, so
     * null is never written to the variable.
     */
    private Optional<String> extractChatResponseMessage(ChatCompletionResponse chatCompletionResponse) {
        return chatCompletionResponse.getChoices().stream()
                .findFirst()
                .map(choice -> choice.getMessage().getContent());
    }

}
