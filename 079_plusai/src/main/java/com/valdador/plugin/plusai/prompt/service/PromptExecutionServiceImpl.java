/*
 * Runs one prompt from start to finish and turns the outcome into plain text plus a response id.
 * It first checks the response format, then resolves the tools mode and reads the configuration.
 * After that it loads the attachments and passes everything to PromptService's responses tool
 * loop. The three injected collaborators are called in that order within a single call, and no
 * state is kept between calls. A loop result that is still waiting on client-side tools is
 * rejected with an exception rather than returned.
 */
package com.valdador.plugin.plusai.prompt.service;

import com.valdador.plugin.plusai.attachments.service.AiAttachmentsLoader;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.pcm.service.ConfigurationService;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionToolLoopResult;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionToolLoopStatus;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;
import com.valdador.plugin.plusai.prompt.dto.response.PromptRunResponse;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.plugin.plusai.prompt.responses.ResponsesApiContentExtractor;
import com.valdador.plugin.plusai.prompt.responses.ResponsesAttachment;
import com.valdador.plugin.plusai.tools.enums.PromptToolsMode;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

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
    public PromptRunResponse runPrompt(String configurationId, String systemMessage, String userMessage, String promptToolsMode,
                                       String[] promptToolIds, Boolean enableWebSearch, String responseFormat, String jsonSchema,
                                       Integer[] fileId, String previousResponseId, Integer maxOutputTokens)
            throws AcceptanceException, IOException, ResponseFailedException {

        // Locale.ROOT keeps case mapping independent of the server locale, so "json_schema"
        // becomes JSON_SCHEMA. An unknown name makes valueOf throw IllegalArgumentException, and a
        // null format fails on toUpperCase.
        ResponseFormat format = ResponseFormat.valueOf(responseFormat.toUpperCase(Locale.ROOT));
        // This check runs before the configuration read and attachment load, so a JSON_SCHEMA
        // request with a blank schema fails without touching either.
        if (format.equals(ResponseFormat.JSON_SCHEMA) && StringUtils.isBlank(jsonSchema)) {
            throw new AcceptanceException("JSON schema is required for selected response format!");
        }

        // A null or blank mode becomes NONE, and any other text is left to fromParam to interpret.
        PromptToolsMode toolsMode = resolvePromptToolsMode(promptToolsMode);
        PlusAiConfigurationDto configurationDto = configurationService.readConfigurationFromPCM(configurationId);

        List<ResponsesAttachment> attachments = aiAttachmentsLoader.loadResponsesAttachments(fileId);
        // A null flag counts as disabled, so only an explicit TRUE turns web search on.
        boolean webSearchEnabled = Boolean.TRUE.equals(enableWebSearch);

        // The second tools mode is fixed to NONE with a null companion argument, and the last
        // argument is null. Only the caller's own tools mode and tool ids reach the loop.
        ChatCompletionToolLoopResult loopResult = promptService.runResponsesToolLoop(
                configurationDto,
                systemMessage,
                userMessage,
                attachments,
                previousResponseId,
                toolsMode,
                promptToolIds,
                PromptToolsMode.NONE,
                null,
                webSearchEnabled,
                format,
                jsonSchema,
                maxOutputTokens,
                null);

        // We do not expect client-side tools to be present in this context
        if (loopResult.getStatus() == ChatCompletionToolLoopStatus.AWAITING_CLIENT_TOOLS) {
            throw new AcceptanceException("Client-side tools are not supported in this execution context.");
        }

        // A missing or blank output text both collapse to the empty string; for example, output of
        // "  " yields "".
        String responseText = ResponsesApiContentExtractor
                .extractOutputText(loopResult.getResponse())
                .filter(StringUtils::isNotBlank)
                .orElse("");
        // Unlike the text, a missing id stays null rather than becoming empty.
        String responseId = ResponsesApiContentExtractor
                .extractResponseId(loopResult.getResponse())
                .orElse(null);

        return new PromptRunResponse(responseText, responseId);
    }

    private static PromptToolsMode resolvePromptToolsMode(String promptToolsMode) {
        return StringUtils.isBlank(promptToolsMode)
                ? PromptToolsMode.NONE
                : PromptToolsMode.fromParam(promptToolsMode);
    }
}
