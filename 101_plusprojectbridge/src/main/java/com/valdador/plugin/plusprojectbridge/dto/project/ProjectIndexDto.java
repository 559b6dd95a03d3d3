/*
 * Read-only view of a plugin core ProjectIndex as the bridge-model ProjectIndex. Each getter
 * forwards to the wrapped object. The project type is returned wrapped in a new ProjectTypeDto on
 * every call, so repeated calls give distinct objects around the same core type.
 */
package com.valdador.plugin.plusprojectbridge.dto.project;

import com.valdador.plugin.plusprojectbridge.dto.projecttype.ProjectTypeDto;
import com.valdador.plusprojectbridge.model.project.ProjectIndex;
import com.valdador.plusprojectbridge.model.projecttype.ProjectType;

public class ProjectIndexDto implements ProjectIndex{
    
    private com.valdador.plugin.plusproject.core.index.ProjectIndex wrapped;
    
    public ProjectIndexDto(
	    com.valdador.plugin.plusproject.core.index.ProjectIndex wrapped) {
	super();
	this.wrapped = wrapped;
    }

    @Override
    public Long getId() {
	return wrapped.getId();
    }

    @Override
    public ProjectType getProjectType() {
	return new ProjectTypeDto(wrapped.getProjectType());
    }

    @Override
    public String getName() {
	return wrapped.getName();
    }

    @Override
    public String getSymbol() {
	return wrapped.getSymbol();
    }

    @Override
    public String getTypeName() {
	return wrapped.getTypeName();
    }

    @Override
    public String getFormat() {
	return wrapped.getFormat();
    }

}
