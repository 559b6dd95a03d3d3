/*
 * Resolves an accept-button option name to a constant, returning UNSUPPORTED for names it does not
 * recognize.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum ActionAcceptButtonConfig {
	actionName, buttonName, checkForm, action, UNSUPPORTED;

	private static final Pattern PATTERN = Pattern.compile("action\\d+");

	public static ActionAcceptButtonConfig getByName(String optionName) {
		try {
			// numbered options (action1, action2, ...) all map to a single constant
			Matcher matcher = PATTERN.matcher(optionName);
			if (matcher.matches()) {
				return action;
			}
			return valueOf(optionName);
		} catch (Exception e) {
			return UNSUPPORTED;
		}
	}
}
