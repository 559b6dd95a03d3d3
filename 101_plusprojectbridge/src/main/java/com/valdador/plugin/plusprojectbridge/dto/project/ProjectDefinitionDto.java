/*
 * Presents a plugin core ProjectDefinition as the bridge-model ProjectDefinition. Scalar getters
 * and setters forward straight to the wrapped object, so a change made through this view is a
 * change to that object. The type and the sub-projects are converted on each call: getType wraps
 * the core type in a new IProjectTypeDTO, and the sub-project list is translated element by
 * element in both directions. getOriginalProjectDefinition returns the wrapped object for use with
 * the plugin API.
 */
package com.valdador.plugin.plusprojectbridge.dto.project;

import com.valdador.plugin.plusprojectbridge.dto.projecttype.IProjectTypeDTO;
import com.valdador.plusprojectbridge.model.basic.IProjectType;
import com.valdador.plusprojectbridge.model.project.ProjectDefinition;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class ProjectDefinitionDto implements ProjectDefinition{

    private com.valdador.plugin.plusproject.core.project.ProjectDefinition wrapped;

    public ProjectDefinitionDto(
	    com.valdador.plugin.plusproject.core.project.ProjectDefinition wrapped) {
	super();
	this.wrapped = wrapped;
    }

    public com.valdador.plugin.plusproject.core.project.ProjectDefinition getOriginalProjectDefinition() {
	return this.wrapped;
    }

    @Override
    public Long getParentId() {
	return wrapped.getParentId();
    }

    @Override
    public void setParentId(Long parentId) {
	wrapped.setParentId(parentId);
    }

    @Override
    public Long getTypeId() {
	return wrapped.getTypeId();
    }

    @Override
    public void setTypeId(Long typeId) {
	wrapped.setTypeId(typeId);
    }

    @Override
    public String getDescription() {
	return wrapped.getDescription();
    }

    @Override
    public void setDescription(String desc) {
	wrapped.setDescription(desc);
    }

    @Override
    public String getName() {
	return wrapped.getName();
    }

    @Override
    public void setName(String name) {
	wrapped.setName(name);
    }

    @Override
    public void setPlannedEndDate(LocalDate date) {
	wrapped.setPlannedEndDate(date);
    }

    @Override
    public LocalDate getPlannedEndDate() {
	return wrapped.getPlannedEndDate();
    }

    @Override
    public void setEffortExpression(String expression) {
	wrapped.setEffortExpression(expression);
    }

    @Override
    public String getEffortExpression() {
	return wrapped.getEffortExpression();
    }

    @Override
    public void setUnits(Integer units) {
	wrapped.setUnits(units);
    }

    @Override
    public Integer getUnits() {
	return wrapped.getUnits();
    }

    @Override
    public void setPercentComplete(Integer complete) {
	wrapped.setPercentComplete(complete);
    }

    @Override
    public Integer getPercentComplete() {
	return wrapped.getPercentComplete();
    }

    @Override
    public String getCreatorName() {
	return wrapped.getCreatorName();
    }

    @Override
    public Long getId() {
	return wrapped.getId();
    }

    @Override
    public IProjectType getType() {
	// A new wrapper is made on every call, so two calls return distinct objects around the same
	// core type.
	return new IProjectTypeDTO(wrapped.getType());
    }

    @Override
    public void setSubProjects(List<ProjectDefinition> subProjects) {
	// The core list is rebuilt from scratch and handed to the wrapped definition. A null list
	// throws NullPointerException when the loop starts.
	List<com.valdador.plugin.plusproject.core.project.ProjectDefinition> result = new ArrayList<com.valdador.plugin.plusproject.core.project.ProjectDefinition>();
	for (ProjectDefinition pd: subProjects) {
	    // Each element must be a ProjectDefinitionDto, since only that type exposes its core
	    // object. Any other ProjectDefinition implementation fails here with ClassCastException.
	    ProjectDefinitionDto dto = (ProjectDefinitionDto) pd;
	    result.add(dto.getOriginalProjectDefinition());
	}
	wrapped.setSubProjects(result);
    }
    
    @Override
    public List<ProjectDefinition> getSubProjects() {
	// Returns a new list of new wrappers, so adding or removing entries does not change the
	// wrapped definition. Editing an entry's fields does change it, because each wrapper forwards
	// to its core sub-project. To replace the sub-projects, use setSubProjects.
	List<ProjectDefinition> result = new ArrayList<ProjectDefinition>();
	for (com.valdador.plugin.plusproject.core.project.ProjectDefinition projectDefinition : wrapped.getSubProjects()) {
	    result.add(new ProjectDefinitionDto(projectDefinition));
	}
	return result;
    }

}
