// Stands in for the workflow server's translation of an activity definition into one language.
package com.valdador.pwfl.workflow.activity;

public class ActivityTranslationTable {

	private final String language;
	private final String name;
	private final String description;

	public ActivityTranslationTable(String language, String name, String description) {
		this.language = language;
		this.name = name;
		this.description = description;
	}

	public String getLanguage() {
		return language;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
