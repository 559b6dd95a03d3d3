/*
 * Holds the change-data settings for a process unit: the activity to target for each process
 * definition, the form values to write and an optional comment. These are added to the inherited
 * process-unit configuration.
 */
package com.valdador.plugin.wizards.changedata;

import com.valdador.plugin.wizards.changedata.dto.ActivitiesToChange;
import com.valdador.plugin.wizards.execution.config.process.ProcessUnitConfig;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ChangeDataConfig extends ProcessUnitConfig {

	private List<ActivitiesToChange> activitiesToChange;
	private Map<String, Object> formValues;
	private String comment;

	/**
	 * Keys each entry by process definition id. Two entries with the same process definition id
	 * make Collectors.toMap throw IllegalStateException, and a null activity id throws
	 * NullPointerException.
	 */
	public Map<String, String> getActivitiesToChangeMap() {
		return activitiesToChange
				.stream()
				.collect(Collectors.toMap(ActivitiesToChange::getProcessDefId, ActivitiesToChange::getActivityDefId));
	}

	public List<ActivitiesToChange> getActivitiesToChange() {
		return activitiesToChange;
	}

	public Map<String, Object> getFormValues() {
		return formValues;
	}

	public String getComment() {
		return comment;
	}

	public void setActivitiesToChange(final List<ActivitiesToChange> activitiesToChange) {
		this.activitiesToChange = activitiesToChange;
	}

	public void setFormValues(final Map<String, Object> formValues) {
		this.formValues = formValues;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

}
