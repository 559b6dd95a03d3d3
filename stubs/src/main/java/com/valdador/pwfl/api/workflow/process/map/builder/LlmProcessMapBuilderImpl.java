// Stands in for the workflow server's drafting of a process map: asks the language model for the process as JSON and reads its answer.
package com.valdador.pwfl.api.workflow.process.map.builder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.api.workflow.process.map.Activity;
import com.valdador.pwfl.api.workflow.process.map.Process;
import com.valdador.pwfl.api.workflow.process.map.Variable;
import com.valdador.pwfl.impl.assistant.GenerationCancelledException;
import com.valdador.pwfl.prompting.LlmService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LlmProcessMapBuilderImpl implements LlmProcessMapBuilder {

	private static final String INSTRUCTION = "You draft business processes. Answer only with JSON of the form "
			+ "{\"summary\": text, \"process\": {\"name\": text, \"activities\": [{\"name\": text}], "
			+ "\"variables\": [{\"name\": text, \"type\": one of string, integer, float, date, datetime, boolean}]}}, "
			+ "in the language of the locale %s. The process drafted so far: %s";

	private final LlmService llmService;
	private final ObjectMapper mapper = new ObjectMapper();

	public LlmProcessMapBuilderImpl(LlmService llmService) {
		this.llmService = llmService;
	}

	@Override
	public ProcessBuildResult buildProcessMapFromPrompt(Context context) throws Exception {
		checkCancelled(context);
		List<Map<String, Object>> messages = new ArrayList<>();
		messages.add(message("system", String.format(INSTRUCTION, context.getLocale(), mapper.writeValueAsString(context.getProcess()))));
		messages.addAll(context.getConversationMessages());
		messages.add(message("user", context.getPrompt()));
		context.getStatusService().sendStatusUpdate("Generating the process map");
		String answer = llmService.chat(messages);
		checkCancelled(context);
		JsonNode json = mapper.readTree(answer);
		Process process = new Process();
		process.setName(json.path("process").path("name").asText(null));
		for (JsonNode node : json.path("process").path("activities")) {
			Activity activity = new Activity();
			activity.setName(node.path("name").asText(null));
			process.getActivities().add(activity);
		}
		for (JsonNode node : json.path("process").path("variables")) {
			Variable variable = new Variable();
			variable.setName(node.path("name").asText(null));
			variable.setType(node.path("type").asText(null));
			process.getVariables().add(variable);
		}
		List<Map<String, Object>> conversation = new ArrayList<>(context.getConversationMessages());
		conversation.add(message("user", context.getPrompt()));
		conversation.add(message("assistant", answer));
		context.getStatusService().sendStatusUpdate("The process map is ready");
		return new ProcessBuildResult(process, conversation, json.path("summary").asText(null));
	}

	private static void checkCancelled(Context context) {
		if (context.getCancellationHandler() != null && context.getCancellationHandler().isCancelled()) {
			throw new GenerationCancelledException();
		}
	}

	private static Map<String, Object> message(String role, String content) {
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("role", role);
		message.put("content", content);
		return message;
	}
}
