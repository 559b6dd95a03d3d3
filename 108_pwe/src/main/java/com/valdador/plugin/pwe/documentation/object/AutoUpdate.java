/*
 * Mutable bean that only carries values. Each setter stores its argument as given, so lists are
 * shared, not copied. Every field starts null.
 */
package com.valdador.plugin.pwe.documentation.object;

import java.util.List;

/**
 * An auto-update of a form: its task, the event starting it, the variable it reacts to, the variables it reads and fills.
 */
public class AutoUpdate {

	private String id;
	private String taskName;
	/**
	 * The event type and action source are plain Strings, not checked against any known values.
	 */
	private String eventType;
	private String actionSource;
	/**
	 * Ids of the variables read and of those filled, kept as two separate lists.
	 */
	private List<String> dataSources;
	private List<String> destinationVariables;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getActionSource() {
		return actionSource;
	}

	public void setActionSource(String actionSource) {
		this.actionSource = actionSource;
	}

	public List<String> getDataSources() {
		return dataSources;
	}

	public void setDataSources(List<String> dataSources) {
		this.dataSources = dataSources;
	}

	public List<String> getDestinationVariables() {
		return destinationVariables;
	}

	public void setDestinationVariables(List<String> destinationVariables) {
		this.destinationVariables = destinationVariables;
	}
}
