/*
 * Defines the prompt tool catalog. It resolves the JSON tool definitions to send for a tools mode,
 * a list of selected ids and an execution side. It can also merge a server-side selection with a
 * client-side selection into one array. It reports which side a named function runs on, lists
 * tools for preview, and invokes a tool by function name with its JSON arguments.
 */
package com.valdador.plugin.plusai.tools.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.plugin.plusai.tools.dto.ToolPreviewLine;
import com.valdador.plugin.plusai.tools.enums.PromptToolExecutionSide;
import com.valdador.plugin.plusai.tools.enums.PromptToolsMode;

import java.io.IOException;
import java.util.List;

public interface PromptToolCatalogService {
	JsonNode resolveToolsDefinitionArray(PromptToolsMode promptToolsMode, String[] promptToolIds);

	/**
	 * When includeClientSideTools is false the result is limited to server-side tools; when true
	 * both sides are included.
	 */
	JsonNode resolveToolsDefinitionArray(PromptToolsMode promptToolsMode, String[] promptToolIds, boolean includeClientSideTools);

	JsonNode resolveToolsDefinitionArrayForExecutionSide(PromptToolsMode promptToolsMode, String[] promptToolIds, PromptToolExecutionSide executionSide);

	JsonNode resolveMergedToolsDefinitionArray(PromptToolsMode serverPromptToolsMode, String[] serverPromptToolIds,
			PromptToolsMode clientPromptToolsMode, String[] clientPromptToolIds);

	boolean isClientTool(String functionName);

	PromptToolExecutionSide getExecutionSide(String functionName);

	List<ToolPreviewLine> listToolsForPreview(PromptToolsMode promptToolsMode, String[] promptToolIds,
			PromptToolExecutionSide executionSide);

	List<ToolPreviewLine> listAllToolsCatalogEntries();

	/**
	 * Returns the tool's result text or a JSON error object naming the function.
	 */
	String invokeTool(String functionName, String argumentsJson) throws IOException;
}
