// Stands in for the workflow server's LanguageUtils: the names the server shows for engine states.
package com.valdador.pwfl.language;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LanguageUtils {

	/** The engine's state codes and names, and the names shown for them. */
	private static final Map<Integer, String> STATE_CODES = new LinkedHashMap<>();
	private static final Map<String, String> STATE_NAMES = new LinkedHashMap<>();

	static {
		state(1000001, "open.running", "Running");
		state(1000003, "open.not_running.not_started", "Not started");
		state(1000005, "open.not_running.suspended", "Suspended");
		state(1000007, "closed.completed", "Completed");
		state(1000009, "closed.terminated", "Terminated");
		state(1000011, "closed.aborted", "Aborted");
	}

	private LanguageUtils() {
	}

	private static void state(int code, String name, String shown) {
		STATE_CODES.put(code, name);
		STATE_NAMES.put(name, shown);
	}

	/**
	 * The shown name of a state given by its engine code; an unknown code as its number. The
	 * server's flag (process or activity state) names the states alike.
	 */
	public static String changeStateName(int state, boolean process) {
		String name = STATE_CODES.get(state);
		return name == null ? String.valueOf(state) : changeStateName(name, process);
	}

	/** The shown name of a state given by its engine name (any case); an unknown name as it is. */
	public static String changeStateName(String state, boolean process) {
		for (Map.Entry<String, String> entry : STATE_NAMES.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(state)) {
				return entry.getValue();
			}
		}
		return state;
	}
	/** The name shown for a process: its own name, else the name of its definition. */
	public static String getProcessName(String name, String processDefId) {
		if (name != null && !name.isEmpty()) {
			return name;
		}
		com.valdador.pwfl.workflow.process.ProcessDefinition definition = processDefId == null ? null
				: com.valdador.pwfl.util.HostStore.get().processDefinitions().get(processDefId);
		return definition == null ? name : definition.getName();
	}
}
