/*
 * Indexes every PromptTool bean once at construction, sorted by function name. The index holds
 * three prebuilt definition arrays (all tools, server-only, client-only) and maps from function
 * name to definition and to execution side. The resolution methods turn a mode plus an id list
 * into a filtered, name-ordered list of tools, then into a JSON array of the cached definitions.
 * Mode ALL with a SERVER or CLIENT side returns a prebuilt array directly. invokeTool refuses
 * client-side tools and dispatches the others by exact name. The fields are assigned only in the
 * constructor.
 */
package com.valdador.plugin.plusai.tools.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.valdador.plugin.plusai.tools.api.PromptTool;
import com.valdador.plugin.plusai.tools.dto.ToolPreviewLine;
import com.valdador.plugin.plusai.tools.enums.PromptToolExecutionSide;
import com.valdador.plugin.plusai.tools.enums.PromptToolsMode;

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
	/**
	 * The sorted order fixes the order of every array and preview list produced here.
	 */
	private final List<PromptTool> orderedPromptTools;
	private final ObjectMapper objectMapper = new ObjectMapper();
	private final ArrayNode allToolsArrayCache;
	private final ArrayNode serverToolsArrayCache;
	private final ArrayNode clientToolsArrayCache;
	/**
	 * Definitions are built once, so toToolsDefinitionArray reuses these nodes instead of asking
	 * each tool again.
	 */
	private final Map<String, JsonNode> toolDefinitionByFunctionName;
	private final Map<String, PromptToolExecutionSide> executionSideByFunctionName;

	@Autowired
	public PromptToolCatalogServiceImpl(List<PromptTool> promptTools) {
		List<PromptTool> ordered = new ArrayList<>(promptTools);
		// Sorting makes the output independent of the order in which the tools are injected.
		ordered.sort(Comparator.comparing(PromptTool::openAiFunctionName));
		this.orderedPromptTools = Collections.unmodifiableList(ordered);

		ArrayNode allTools = objectMapper.createArrayNode();
		ArrayNode serverTools = objectMapper.createArrayNode();
		ArrayNode clientTools = objectMapper.createArrayNode();
		Map<String, JsonNode> definitionMap = new LinkedHashMap<>();
		Map<String, PromptToolExecutionSide> sideMap = new LinkedHashMap<>();

		// If two tools share a function name, both appear in the arrays, but each map keeps only
		// the later one.
		for (PromptTool promptTool : ordered) {
			JsonNode definitionNode = promptTool.getOpenAiToolDefinitionObject(objectMapper);
			String functionName = promptTool.openAiFunctionName();
			allTools.add(definitionNode);
			definitionMap.put(functionName, definitionNode);
			PromptToolExecutionSide side = promptTool.getExecutionSide();
			sideMap.put(functionName, side);
			// A tool whose side is neither SERVER nor CLIENT lands only in the all-tools array.
			if (side == PromptToolExecutionSide.SERVER) {
				serverTools.add(definitionNode);
			} else if (side == PromptToolExecutionSide.CLIENT) {
				clientTools.add(definitionNode);
			}
		}

		this.allToolsArrayCache = allTools;
		this.serverToolsArrayCache = serverTools;
		this.clientToolsArrayCache = clientTools;
		this.toolDefinitionByFunctionName = Collections.unmodifiableMap(definitionMap);
		this.executionSideByFunctionName = Collections.unmodifiableMap(sideMap);
	}

	@Override
	public JsonNode resolveToolsDefinitionArray(PromptToolsMode promptToolsMode, String[] promptToolIds) {
		return resolveToolsDefinitionArray(promptToolsMode, promptToolIds, false);
	}

	@Override
	public JsonNode resolveToolsDefinitionArray(PromptToolsMode promptToolsMode, String[] promptToolIds,
			boolean includeClientSideTools) {
		// A null side means no side filter, so including client tools yields tools from both
		// sides.
		PromptToolExecutionSide side = includeClientSideTools ? null : PromptToolExecutionSide.SERVER;
		return resolveToolsDefinitionArrayForExecutionSide(promptToolsMode, promptToolIds, side);
	}

	@Override
	public JsonNode resolveToolsDefinitionArrayForExecutionSide(PromptToolsMode promptToolsMode, String[] promptToolIds,
			PromptToolExecutionSide executionSide) {
		// A null mode is handled like NONE: an empty array, with promptToolIds ignored.
		if (promptToolsMode == null || promptToolsMode == PromptToolsMode.NONE) {
			return objectMapper.createArrayNode();
		}
		// ALL skips filtering. SERVER or CLIENT returns the matching cached array, and any other
		// side, including null, returns the full one; the node returned is the shared cached
		// instance.
		if (promptToolsMode == PromptToolsMode.ALL) {
			if (executionSide == PromptToolExecutionSide.SERVER) {
				return serverToolsArrayCache;
			}
			if (executionSide == PromptToolExecutionSide.CLIENT) {
				return clientToolsArrayCache;
			}
			return allToolsArrayCache;
		}
		// Other modes keep tools whose function name is in promptToolIds; e.g. ids [b, x] with
		// tools a and b select only b.
		return toToolsDefinitionArray(filterTools(promptToolsMode, promptToolIds, executionSide));
	}

	@Override
	public JsonNode resolveMergedToolsDefinitionArray(PromptToolsMode serverPromptToolsMode, String[] serverPromptToolIds,
			PromptToolsMode clientPromptToolsMode, String[] clientPromptToolIds) {
		// Each selection is filtered to its own side, so a client tool listed among the server ids
		// is dropped, and the reverse.
		List<PromptTool> serverTools = filterTools(serverPromptToolsMode, serverPromptToolIds, PromptToolExecutionSide.SERVER);
		List<PromptTool> clientTools = filterTools(clientPromptToolsMode, clientPromptToolIds, PromptToolExecutionSide.CLIENT);
		// The LinkedHashMap puts server tools first and client tools after, each group in name
		// order, and collapses a repeated function name into a single entry.
		Map<String, PromptTool> merged = new LinkedHashMap<>();
		for (PromptTool promptTool : serverTools) {
			merged.put(promptTool.openAiFunctionName(), promptTool);
		}
		for (PromptTool promptTool : clientTools) {
			merged.put(promptTool.openAiFunctionName(), promptTool);
		}
		return toToolsDefinitionArray(new ArrayList<>(merged.values()));
	}

	@Override
	public List<ToolPreviewLine> listToolsForPreview(PromptToolsMode promptToolsMode, String[] promptToolIds,
			PromptToolExecutionSide executionSide) {
		return toPreviewLines(filterTools(promptToolsMode, promptToolIds, executionSide));
	}

	@Override
	public List<ToolPreviewLine> listAllToolsCatalogEntries() {
		return toPreviewLines(orderedPromptTools);
	}

	@Override
	public boolean isClientTool(String functionName) {
		return getExecutionSide(functionName) == PromptToolExecutionSide.CLIENT;
	}

	@Override
	public PromptToolExecutionSide getExecutionSide(String functionName) {
		// Blank or unknown names default to SERVER, so isClientTool is false for them and
		// invokeTool goes on to look them up.
		if (StringUtils.isBlank(functionName)) {
			return PromptToolExecutionSide.SERVER;
		}
		PromptToolExecutionSide side = executionSideByFunctionName.get(functionName.trim());
		return side != null ? side : PromptToolExecutionSide.SERVER;
	}

	@Override
	public String invokeTool(String functionName, String argumentsJson) throws IOException {
		// Client-side tools are never executed here; the reply is an error object carrying the
		// name, with a null name written as empty.
		if (isClientTool(functionName)) {
			return "{\"error\":\"client_side_tool\",\"name\":\"" + StringUtils.defaultString(functionName) + "\"}";
		}
		// Matching uses the exact, untrimmed function name, and the first match in sorted order
		// runs.
		for (PromptTool promptTool : orderedPromptTools) {
			if (promptTool.openAiFunctionName().equals(functionName)) {
				return promptTool.execute(argumentsJson);
			}
		}
		// Reached for a null name or a name that matches no tool.
		return "{\"error\":\"unknown_tool\",\"name\":\"" + StringUtils.defaultString(functionName) + "\"}";
	}

	private List<PromptTool> filterTools(PromptToolsMode promptToolsMode, String[] promptToolIds,
			PromptToolExecutionSide requiredExecutionSide) {
		if (promptToolsMode == null || promptToolsMode == PromptToolsMode.NONE) {
			return Collections.emptyList();
		}
		List<PromptTool> selected;
		// ALL takes every tool. Other modes keep only the tools named in promptToolIds, in catalog
		// order whatever the order of the ids.
		if (promptToolsMode == PromptToolsMode.ALL) {
			selected = new ArrayList<>(orderedPromptTools);
		} else {
			Set<String> selectedFunctionNames = toSelectedFunctionNames(promptToolIds);
			selected = orderedPromptTools.stream()
					.filter(promptTool -> selectedFunctionNames.contains(promptTool.openAiFunctionName()))
					.collect(Collectors.toList());
		}
		// A null required side leaves the selection unfiltered by side.
		if (requiredExecutionSide == null) {
			return selected;
		}
		return selected.stream()
				.filter(promptTool -> promptTool.getExecutionSide() == requiredExecutionSide)
				.collect(Collectors.toList());
	}

	private static Set<String> toSelectedFunctionNames(String[] promptToolIds) {
		// Null or empty ids select nothing, so a mode other than ALL or NONE with no ids yields no
		// tools.
		if (promptToolIds == null || promptToolIds.length == 0) {
			return Collections.emptySet();
		}
		return new HashSet<>(Arrays.asList(promptToolIds));
	}

	private JsonNode toToolsDefinitionArray(List<PromptTool> promptTools) {
		ArrayNode arrayNode = objectMapper.createArrayNode();
		for (PromptTool promptTool : promptTools) {
			// Definitions come from the cache built in the constructor, keyed by function name.
			arrayNode.add(toolDefinitionByFunctionName.get(promptTool.openAiFunctionName()));
		}
		return arrayNode;
	}

	/**
	 * Each line carries the function name, the description and the side's enum name, e.g.
	 * "SERVER".
	 */
	private static List<ToolPreviewLine> toPreviewLines(List<PromptTool> promptTools) {
		return promptTools.stream()
				.map(promptTool -> new ToolPreviewLine(
						promptTool.openAiFunctionName(),
						promptTool.getFunctionDescription(),
						promptTool.getExecutionSide().name()))
				.collect(Collectors.toList());
	}
}
