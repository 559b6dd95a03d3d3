/*
 * Declares the calls that send a prompt, optional attachments and a response format to a chat
 * model under a given configuration and return the model's completion response.
 */
package com.valdador.plugin.plusai.prompt.service;

import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionRunProgressCallback;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;
import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.plugin.plusai.prompt.formfill.enums.PromptToolsMode;

import java.io.IOException;
import java.util.List;

public interface PromptService {

	/**
	 * Single-request form. Attachments come as the same list-of-strings type that
	 * ChatAttachmentsLoader produces, and the result is the type ChatCompletionContentExtractor
	 * reads.
	 */
	ChatCompletionResponse getChatCompletion(PlusAiConfigurationDto config, String model, String systemPrompt, ResponseFormat output, String userPrompt, List<String> base64Attachments) throws ResponseFailedException, IOException;

	/**
	 * Takes the same inputs plus a tools mode, MCP tool names and a callback for progress reports
	 * during the run.
	 */
	ChatCompletionResponse getChatCompletionWithToolLoop(PlusAiConfigurationDto configuration, String model, String systemPrompt, ResponseFormat responseFormat, String userPrompt, List<String> base64Attachments, PromptToolsMode toolsMode, String[] mcpToolNames, ChatCompletionRunProgressCallback progressCallback) throws ResponseFailedException, IOException;

}
