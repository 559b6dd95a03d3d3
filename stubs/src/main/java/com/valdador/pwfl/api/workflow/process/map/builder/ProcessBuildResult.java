// Stands in for the workflow server's result of drafting a process with the language model.
package com.valdador.pwfl.api.workflow.process.map.builder;

import com.valdador.pwfl.api.workflow.process.map.Process;

import java.util.List;
import java.util.Map;

/** The drafted process, the conversation including the model's answer, and the model's summary. */
public record ProcessBuildResult(Process process, List<Map<String, Object>> conversationMessages, String agentSummary) {
}
