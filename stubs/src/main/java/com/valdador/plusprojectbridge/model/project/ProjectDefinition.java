// Stands in for the workflow server's model of the project-management bridge: what a project is created from, with the sub-projects to create under it.
package com.valdador.plusprojectbridge.model.project;

import com.valdador.plusprojectbridge.model.basic.IProjectType;
import java.util.List;
import org.joda.time.LocalDate;

public interface ProjectDefinition {

	Long getId();

	Long getParentId();

	void setParentId(Long parentId);

	Long getTypeId();

	void setTypeId(Long typeId);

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

	String getCreatorName();

	IProjectType getType();

	List<ProjectDefinition> getSubProjects();

	void setSubProjects(List<ProjectDefinition> subProjects);
}
