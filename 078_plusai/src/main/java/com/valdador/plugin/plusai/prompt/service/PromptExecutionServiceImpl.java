/*
 * Runs one prompt end to end: checks the requested format, reads the model configuration at the
 * given path, loads attachments as Base64 strings, asks the prompt service for a completion and
 * returns the first choice's content. The three collaborators are injected by Spring and hold no
 * per-call state.
 */
package com.valdador.plugin.plusai.prompt.service;

import com.valdador.plugin.plusai.attachments.service.AiAttachmentsLoader;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.pcm.service.ConfigurationService;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;
import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PromptExecutionServiceImpl implements PromptExecutionService {

    @Autowired
    private AiAttachmentsLoader aiAttachmentsLoader;
    @Autowired
    private PromptService promptService;
    @Autowired
    private ConfigurationService configurationService;

    @Override
    public Optional<String> runPrompt(
            String pcmPath,
            String systemMessage,
            String userMessage,
            String responseFormat,
            String jsonSchemaStr,
            String[] attachmentPaths
    ) throws AcceptanceException, IOException, ResponseFailedException {

        // Case is folded with the root locale, so "json_schema" maps to JSON_SCHEMA; a name with
        // no matching constant makes valueOf throw IllegalArgumentException.
        ResponseFormat format = ResponseFormat.valueOf(responseFormat.toUpperCase(Locale.ROOT));

        // This check runs before any configuration or attachment is loaded, so a missing schema
        // fails fast.
        if (format.equals(ResponseFormat.JSON_SCHEMA) && StringUtils.isBlank(jsonSchemaStr)) {
            throw new AcceptanceException("JSON schema is required for selected response format!");
        }

        PlusAiConfigurationDto configurationDto = configurationService.readConfigurationFromPCM(pcmPath);
        List<String> attachments = aiAttachmentsLoader.loadBase64Attachments(attachmentPaths);
        ChatCompletionResponse chatCompletion = promptService.getChatCompletion(configurationDto, systemMessage, userMessage, format, jsonSchemaStr, attachments);

        return extractChatResponseMessage(chatCompletion);
    }

    /**
     * An empty choice list yields an empty Optional, and so does null content, since Optional.map
     * turns a null result into empty; blank content is returned as it is.
     */
    private Optional<String> extractChatResponseMessage(ChatCompletionResponse chatCompletionResponse) {
        return chatCompletionResponse.getChoices()
                .stream()
                .findFirst()
                .map(choice -> choice.getMessage().getContent());
    }

}
