/*
 * Presents a core project type as the bridge model's ProjectType. The scalar getters forward
 * straight to the wrapped object on every call, while getIndexes converts the core indexes into
 * bridge wrappers.
 */
package com.valdador.plugin.plusprojectbridge.dto.projecttype;

import com.valdador.plugin.plusprojectbridge.dto.project.ProjectIndexDto;
import com.valdador.plusprojectbridge.model.project.ProjectIndex;
import com.valdador.plusprojectbridge.model.projecttype.ProjectType;

import java.util.HashSet;
import java.util.Set;

public class ProjectTypeDto implements ProjectType {

    private com.valdador.plugin.plusproject.core.project.ProjectType wrapped;

    public ProjectTypeDto(com.valdador.plugin.plusproject.core.project.ProjectType wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Long getId() {
        return wrapped.getId();
    }

    @Override
    public String getProjectMask() {
        return wrapped.getProjectMask();
    }

    @Override
    public String getTaskMask() {
        return wrapped.getTaskMask();
    }

    @Override
    public String getClassName() {
        return wrapped.getClassName();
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
    public Set<ProjectIndex> getIndexes() {
        // A fresh HashSet is built on each call, with each core index wrapped in a
        // ProjectIndexDto. Adding to or removing from the returned set leaves the wrapped type's
        // indexes untouched.
        Set<ProjectIndex> result = new HashSet<>();
        for (com.valdador.plugin.plusproject.core.index.ProjectIndex projectIndex : wrapped.getIndexes()) {
            result.add(new ProjectIndexDto(projectIndex));
        }
        return result;
    }
}
