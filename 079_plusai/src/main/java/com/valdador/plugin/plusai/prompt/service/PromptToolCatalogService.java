/*
 * Defines the tool catalog: choosing tool definitions by mode and ids for a request, listing tools
 * for preview, and running a tool by function name with JSON arguments, which returns the tool's
 * output as a string.
 */
package com.valdador.plugin.plusai.prompt.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillToolPreviewLine;
import com.valdador.plugin.plusai.prompt.formfill.enums.PromptToolsMode;

import java.io.IOException;
import java.util.List;

public interface PromptToolCatalogService {

    JsonNode resolveToolsDefinitionArray(PromptToolsMode promptToolsMode, String[] promptToolIds);

    List<FormFillToolPreviewLine> listToolsForPreview(PromptToolsMode promptToolsMode, String[] promptToolIds);

    List<FormFillToolPreviewLine> listAllToolsCatalogEntries();

    String invokeTool(String functionName, String argumentsJson) throws IOException;
}
