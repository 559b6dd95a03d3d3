/*
 * Holds every PromptTool bean sorted by function name and builds all their definitions once, at
 * construction, both as one array and as a map keyed by name. Resolving tools maps a mode to an
 * empty array, the whole cached array, or the definitions whose names appear among the given ids;
 * the same filtering drives the preview listing. invokeTool dispatches by function name to the
 * matching tool's execute and returns an error JSON string when none matches.
 */
package com.valdador.plugin.plusai.prompt.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillToolPreviewLine;
import com.valdador.plugin.plusai.prompt.formfill.enums.PromptToolsMode;
import com.valdador.plugin.plusai.prompt.tools.PromptTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PromptToolCatalogServiceImpl implements PromptToolCatalogService {

    private final List<PromptTool> orderedPromptTools;

    private final ObjectMapper objectMapper = new ObjectMapper();

    private final ArrayNode toolsArrayCache;

    private final Map<String, JsonNode> toolDefinitionByFunctionName;

    /**
     * Sorting gives a fixed order whatever order the beans are injected in. If two tools share a
     * name, the array keeps both definitions, but the map keeps only the later one.
     */
    @Autowired
    public PromptToolCatalogServiceImpl(List<PromptTool> promptTools) {
        List<PromptTool> ordered = new ArrayList<>(promptTools);
        ordered.sort(Comparator.comparing(PromptTool::getOpenAiFunctionName));
        this.orderedPromptTools = Collections.unmodifiableList(ordered);
        ArrayNode toolsArray = objectMapper.createArrayNode();
        Map<String, JsonNode> definitionByName = new LinkedHashMap<>();
        for (PromptTool promptTool : ordered) {
            JsonNode toolDefinition = promptTool.getOpenAiToolDefinitionObject(objectMapper);
            toolsArray.add(toolDefinition);
            definitionByName.put(promptTool.getOpenAiFunctionName(), toolDefinition);
        }
        // This instance is returned as-is for ALL mode, so callers copy it before changing it, as
        // PromptServiceImpl does with deepCopy.
        this.toolsArrayCache = toolsArray;
        this.toolDefinitionByFunctionName = Collections.unmodifiableMap(definitionByName);
    }

    @Override
    public JsonNode resolveToolsDefinitionArray(PromptToolsMode promptToolsMode, String[] promptToolIds) {
        // Null is treated like NONE, and a fresh empty array is returned on each call.
        if (promptToolsMode == null || promptToolsMode == PromptToolsMode.NONE) {
            return objectMapper.createArrayNode();
        }
        if (promptToolsMode == PromptToolsMode.ALL) {
            return toolsArrayCache;
        }
        // Any other mode filters by the given ids.
        return toToolsDefinitionArray(filterTools(promptToolsMode, promptToolIds));
    }

    @Override
    public List<FormFillToolPreviewLine> listToolsForPreview(PromptToolsMode promptToolsMode, String[] promptToolIds) {
        return toPreviewLines(filterTools(promptToolsMode, promptToolIds));
    }

    @Override
    public List<FormFillToolPreviewLine> listAllToolsCatalogEntries() {
        return toPreviewLines(orderedPromptTools);
    }

    @Override
    public String invokeTool(String functionName, String argumentsJson) throws IOException {
        // Linear scan in sorted order; with duplicate names the first match wins.
        for (PromptTool promptTool : orderedPromptTools) {
            if (promptTool.getOpenAiFunctionName().equals(functionName)) {
                return promptTool.execute(argumentsJson);
            }
        }
        // An unknown name produces an error JSON string instead of an exception, so the model
        // receives it as the tool result.
        return "{\"error\":\"unknown_tool\",\"name\":\"" + StringUtils.defaultString(functionName) + "\"}";
    }

    private List<PromptTool> filterTools(PromptToolsMode promptToolsMode, String[] promptToolIds) {
        if (promptToolsMode == null || promptToolsMode == PromptToolsMode.NONE) {
            return Collections.emptyList();
        }
        if (promptToolsMode == PromptToolsMode.ALL) {
            return orderedPromptTools;
        }
        // Ids must equal function names exactly. Ids matching no tool are ignored, and null or
        // empty ids select nothing.
        Set<String> selectedFunctionNames = toSelectedFunctionNames(promptToolIds);
        return orderedPromptTools.stream()
                .filter(promptTool -> selectedFunctionNames.contains(promptTool.getOpenAiFunctionName()))
                .collect(Collectors.toList());
    }

    private static Set<String> toSelectedFunctionNames(String[] promptToolIds) {
        if (promptToolIds == null || promptToolIds.length == 0) {
            return Collections.emptySet();
        }
        return new HashSet<>(Arrays.asList(promptToolIds));
    }

    /**
     * Reuses the prebuilt definition nodes, so entries here are the same objects held in the
     * cached array.
     */
    private JsonNode toToolsDefinitionArray(List<PromptTool> promptTools) {
        ArrayNode toolsArray = objectMapper.createArrayNode();
        for (PromptTool promptTool : promptTools) {
            toolsArray.add(toolDefinitionByFunctionName.get(promptTool.getOpenAiFunctionName()));
        }
        return toolsArray;
    }

    /**
     * Pairs each tool's function name with its description, keeping the list's order.
     */
    private static List<FormFillToolPreviewLine> toPreviewLines(List<PromptTool> promptTools) {
        return promptTools.stream()
                .map(promptTool -> new FormFillToolPreviewLine(
                        promptTool.getOpenAiFunctionName(),
                        promptTool.getFunctionDescription()))
                .collect(Collectors.toList());
    }
}
