// Stands in for the workflow server's activity definition within a process definition.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.process.ProcessDefinition;

import java.util.HashMap;
import java.util.Map;

public class ActivityType {

	private final String processDefId;
	private final String packageId;
	private final String activityDefId;
	private final String name;
	private final String performer;
	private String description;
	private final Map<String, ActivityTranslationTable> translations = new HashMap<>();

	public ActivityType(ProcessDefinition definition, String activityDefId, String name, String performer) {
		this.processDefId = definition.getProcessDefinitionId();
		this.packageId = definition.getPackageId();
		this.activityDefId = activityDefId;
		this.name = name;
		this.performer = performer;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getActivityDefId() {
		return activityDefId;
	}

	public String getName() {
		return name;
	}

	/** The user the activity is assigned to when it starts; null assigns it to the process creator. */
	public String getPerformer() {
		return performer;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The activity's translations by language. */
	public Map<String, ActivityTranslationTable> getTranslations() {
		return translations;
	}
}
