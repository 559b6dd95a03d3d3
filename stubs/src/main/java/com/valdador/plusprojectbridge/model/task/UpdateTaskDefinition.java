// Stands in for the workflow server's model of the project-management bridge: the changes to make to a task; each field says whether it was given.
package com.valdador.plusprojectbridge.model.task;

import java.util.List;
import org.joda.time.LocalDate;

public interface UpdateTaskDefinition {

	Long getId();

	Long getParentProjectId();

	void setParentProjectId(Long parentProjectId);

	Long getParentTaskId();

	void setParentTaskId(Long parentTaskId);

	String getCreatorName();

	List<TaskDefinition> getSubTasks();

	String getDescription();

	void setDescription(String description);

	String getName();

	void setName(String name);

	void setPlannedEndDate(LocalDate date);

	LocalDate getPlannedEndDate();

	void setEffortExpression(String expression);

	String getEffortExpression();

	void setUnits(Integer units);

	Integer getUnits();

	void setPercentComplete(Integer percentComplete);

	Integer getPercentComplete();

	boolean isNameSet();

	boolean isDescriptionSet();

	boolean isEffortSet();

	boolean isPlannedEndDateSet();

	boolean isPercentCompleteSet();

	boolean isUnitsSet();

	Long getExecutorId();

	void setExecutorId(Long executorId);
}
