// Stands in for the workflow server's process definition: package, id, name, its activities in order, its indexes.
package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.workflow.activity.ActivityType;
import com.valdador.pwfl.workflow.assignment.WfParticipant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProcessDefinition {

	private String packageId;
	private String processDefinitionId;
	private String name;
	private String description;
	private final List<ActivityType> activityTypes = new ArrayList<>();
	private final List<ProcessIndex> indexes = new ArrayList<>();
	private final List<WfParticipant> participants = new ArrayList<>();
	private final List<ProcessDocumentClass> documentClasses = new ArrayList<>();
	private final List<ProcessTranslationTable> translations = new ArrayList<>();
	private final Map<String, Object> variables = new LinkedHashMap<>();

	public ProcessDefinition() {
	}

	public ProcessDefinition(String packageId, String processDefinitionId, String name) {
		this.packageId = packageId;
		this.processDefinitionId = processDefinitionId;
		this.name = name;
	}

	/** Appends an activity to the definition's flow; activities run in the order they are added. */
	public ProcessDefinition addActivity(String activityDefinitionId, String name, String performer) {
		activityTypes.add(new ActivityType(this, activityDefinitionId, name, performer));
		return this;
	}

	public ProcessDefinition addIndex(ProcessIndex index) {
		indexes.add(index);
		return this;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<ActivityType> getActivityTypes() {
		return activityTypes;
	}

	/** The activity definition with the given id, or null. */
	public ActivityType getActivityType(String activityDefinitionId) {
		return activityTypes.stream().filter(type -> type.getActivityDefId().equals(activityDefinitionId)).findFirst()
				.orElse(null);
	}

	/** Declares a process variable (a data field of the definition) with the value a new process starts with. */
	public ProcessDefinition addVariable(String id, Object initialValue) {
		variables.put(id, initialValue);
		return this;
	}

	/** The declared variables and their initial values. */
	public Map<String, Object> getVariables() {
		return variables;
	}

	public List<ProcessIndex> getIndexes() {
		return indexes;
	}

	public List<WfParticipant> getParticipants() {
		return participants;
	}

	public List<ProcessDocumentClass> getDocumentClasses() {
		return documentClasses;
	}

	public List<ProcessTranslationTable> getTranslations() {
		return translations;
	}
}
