// Stands in for the workflow server's experimental features: features not yet on by default, each by its key.
package com.valdador.pwfl.experimental;

public enum ExperimentalFeature {

	NEW_ADVANCED_SEARCH_RESULTS("new-advanced-search-results"),

	NEW_CALENDAR("new-calendar"),

	NEW_WORKFLOW_EDITOR("new-workflow-editor");

	private final String key;

	ExperimentalFeature(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
