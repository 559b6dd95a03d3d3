/*
 * Carries a process context map and an activity context map together, keyed by variable name, so
 * one method can return both.
 */
package com.valdador.plugin.wizards.util;

import java.util.Map;

public class ActivityContextDto {
	private Map<String, Object> processContext;
	private Map<String, Object> activityContext;
	
	public Map<String, Object> getProcessContext() {
		return processContext;
	}


	public Map<String, Object> getActivityContext() {
		return activityContext;
	}

	/**
	 * Stores the given maps themselves, so later changes to them show through the getters.
	 */
	public ActivityContextDto(final Map<String, Object> processContext, final Map<String, Object> activityContext) {
		this.processContext = processContext;
		this.activityContext = activityContext;
	}

}
