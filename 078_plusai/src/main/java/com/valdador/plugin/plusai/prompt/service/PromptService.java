/*
 * Declares the calls to the model service: a single chat completion, a chat completion that runs
 * tools in a loop, a responses-based tool loop in two overloads, that loop's continuation, and
 * cancel and retrieve of a stored response. Each call takes a PlusAiConfigurationDto, such as the
 * one PromptExecutionServiceImpl reads from a PCM path, and may throw ResponseFailedException or
 * IOException. The tool loops report progress through a callback and return a
 * ChatCompletionToolLoopResult, except the chat variant, which returns a ChatCompletionResponse.
 */
package com.valdador.plugin.plusai.prompt.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionRunProgressCallback;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionToolLoopResult;
import com.valdador.plugin.plusai.prompt.dto.ClientToolResultDto;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;
import com.valdador.plugin.plusai.prompt.dto.ToolLoopContinuationStateDto;
import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.plugin.plusai.prompt.responses.ResponsesAttachment;
import com.valdador.plugin.plusai.tools.enums.PromptToolsMode;

import java.io.IOException;
import java.util.List;

public interface PromptService {
    /**
     * Attachments arrive already Base64-encoded, as PromptExecutionServiceImpl passes them; that
     * caller requires the schema string whenever the format is JSON_SCHEMA.
     */
    ChatCompletionResponse getChatCompletion(PlusAiConfigurationDto configurationDto, String systemMessage, String userMessage, ResponseFormat responseFormat, String schemaStr, List<String> attachmentBase64s) throws ResponseFailedException, IOException;

    /**
     * Takes the same inputs as getChatCompletion, plus a tools mode, a list of selected tool names
     * and a progress callback.
     */
    ChatCompletionResponse getChatCompletionWithToolLoop(
            PlusAiConfigurationDto configurationDto,
            String systemMessage,
            String userMessage,
            ResponseFormat responseFormat,
            String schemaStr,
            List<String> attachmentBase64s,
            PromptToolsMode toolsMode,
            String[] selectedToolNames,
            ChatCompletionRunProgressCallback progressCallback
    ) throws ResponseFailedException, IOException;

    /**
     * Tools are chosen twice, once by toolsMode with selectedToolNames and once by mcpToolsMode
     * with mcpSelectedToolNames; this overload takes a compactResponse flag where the other takes
     * web search, format, schema and token limit.
     */
    ChatCompletionToolLoopResult runResponsesToolLoop(
            PlusAiConfigurationDto configurationDto,
            String instructionsPrompt,
            String userPrompt,
            List<ResponsesAttachment> attachments,
            String previousResponseId,
            PromptToolsMode toolsMode,
            String[] selectedToolNames,
            PromptToolsMode mcpToolsMode,
            String[] mcpSelectedToolNames,
            boolean compactResponse,
            ChatCompletionRunProgressCallback progressCallback
    ) throws ResponseFailedException, IOException;

    /**
     * As above, plus the response format, JSON schema and output token limit asked of every
     * round.
     */
    ChatCompletionToolLoopResult runResponsesToolLoop(
            PlusAiConfigurationDto configurationDto,
            String instructionsPrompt,
            String userPrompt,
            List<ResponsesAttachment> attachments,
            String previousResponseId,
            PromptToolsMode toolsMode,
            String[] selectedToolNames,
            PromptToolsMode mcpToolsMode,
            String[] mcpSelectedToolNames,
            boolean enableWebSearch,
            ResponseFormat responseFormat,
            String jsonSchema,
            Integer maxOutputTokens,
            ChatCompletionRunProgressCallback progressCallback
    ) throws ResponseFailedException, IOException;

    /**
     * Takes no prompts: the loop resumes from a ToolLoopContinuationStateDto together with the
     * ClientToolResultDto values supplied by the caller.
     */
    ChatCompletionToolLoopResult continueResponsesToolLoop(
            PlusAiConfigurationDto configurationDto,
            ToolLoopContinuationStateDto continuationState,
            List<ClientToolResultDto> clientToolResults,
            ChatCompletionRunProgressCallback progressCallback
    ) throws ResponseFailedException, IOException;

    /**
     * Asks the service to cancel the response (one started in the background) and returns the
     * response as the service then reports it.
     */
    JsonNode cancelResponse(PlusAiConfigurationDto configurationDto, String responseId)
            throws ResponseFailedException, IOException;

    /**
     * Returns the stored response with the given id as the service reports it.
     */
    JsonNode retrieveResponse(PlusAiConfigurationDto configurationDto, String responseId)
            throws ResponseFailedException, IOException;
}
