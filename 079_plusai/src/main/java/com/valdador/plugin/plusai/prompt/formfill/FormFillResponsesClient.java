package com.valdador.plugin.plusai.prompt.formfill;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionRunProgressCallback;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionToolLoopResult;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionToolLoopStatus;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.plugin.plusai.prompt.responses.ResponsesApiContentExtractor;
import com.valdador.plugin.plusai.prompt.responses.ResponsesAttachment;
import com.valdador.plugin.plusai.prompt.service.PromptService;
import com.valdador.plugin.plusai.tools.enums.PromptToolsMode;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * One-shot Responses client used by form-fill. Always requests
 * {@link ResponseFormat#JSON_SCHEMA} output with the supplied schema;
 * client-side tools are not supported.
 */
public final class FormFillResponsesClient {

    private FormFillResponsesClient() {
    }

    public static String complete(PromptService promptService,
                                  PlusAiConfigurationDto config,
                                  String systemPrompt,
                                  String userPrompt,
                                  String jsonSchema,
                                  List<ResponsesAttachment> attachments,
                                  PromptToolsMode builtinToolsMode,
                                  String[] toolIds,
                                  ChatCompletionRunProgressCallback progress)
            throws ResponseFailedException, IOException {

        List<ResponsesAttachment> outgoingAttachments = attachments != null ? attachments : Collections.emptyList();

        ChatCompletionToolLoopResult result = promptService.runResponsesToolLoop(
                config,
                systemPrompt,
                userPrompt,
                outgoingAttachments,
                null,
                builtinToolsMode,
                toolIds,
                PromptToolsMode.NONE,
                null,
                false,
                ResponseFormat.JSON_SCHEMA,
                jsonSchema,
                null,
                progress);

        if (result == null || result.getStatus() == ChatCompletionToolLoopStatus.AWAITING_CLIENT_TOOLS) {
            throw new IllegalStateException("Client-side tools are not supported in this execution context.");
        }

        JsonNode root = result.getResponse();
        return ResponsesApiContentExtractor.extractRequiredOutputText(root);
    }
}
