package com.valdador.plugin.scheduldedtask.task.logger;

import java.util.Arrays;
import java.util.Map;

/**
 * Text forms of task data for the task log.
 */
public class LoggerFormatter {

	private LoggerFormatter() {
	}

	/**
	 * One "name:\tvalue" line per entry, each starting on a new line; array values are listed in
	 * brackets.
	 */
	public static String toStringContext(Map<String, Object> context) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : context.entrySet()) {
			Object value = entry.getValue();
			sb.append("\n").append(entry.getKey()).append(":\t")
					.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
		}
		return sb.toString();
	}
}
