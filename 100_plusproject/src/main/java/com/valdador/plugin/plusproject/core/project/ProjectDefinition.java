/*
 * Joins the base project, create-item and API project contracts into one definition that can hold
 * a tree of sub-project definitions.
 */
package com.valdador.plugin.plusproject.core.project;

import com.valdador.plugin.plusproject.core.item.ICreateItem;
import com.valdador.pwfl.plugin.plusproject.api.IProject;

import java.util.List;

public interface ProjectDefinition extends IBaseProject, ICreateItem, IProject {

    List<ProjectDefinition> getSubProjects();

    void setSubProjects(List<ProjectDefinition> subProjects);

}
