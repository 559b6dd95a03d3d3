/*
 * Exposes a plugin core Project as the bridge-model Project. Simple values and the lifecycle
 * commands activate, delete, close and suspend go straight to the wrapped project. Related objects
 * (parent, children, type, tasks and index values) are wrapped afresh in their own bridge DTOs on
 * each call. No accessor returns the core object itself.
 */
package com.valdador.plugin.plusprojectbridge.dto.project;

import com.valdador.plugin.plusprojectbridge.dto.projecttype.ProjectTypeDto;
import com.valdador.plugin.plusprojectbridge.dto.task.TaskDto;
import com.valdador.plusprojectbridge.model.project.IndexValue;
import com.valdador.plusprojectbridge.model.project.Project;
import com.valdador.plusprojectbridge.model.projecttype.ProjectType;
import com.valdador.plusprojectbridge.model.task.Task;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProjectDto implements Project{

    private com.valdador.plugin.plusproject.core.project.Project wrapped;

    public ProjectDto(
	    com.valdador.plugin.plusproject.core.project.Project wrapped) {
	super();
	this.wrapped = wrapped;
    }

    @Override
    public Long getId() {
	return wrapped.getId();
    }

    @Override
    public String getName() {
	return wrapped.getName();
    }

    @Override
    public Project getParent() {
	// A new wrapper around the core parent is created on each call; nothing is cached.
	return new ProjectDto(wrapped.getParent());
    }

    @Override
    public Set<Project> getChildren() {
	// ProjectDto does not override equals or hashCode, so the HashSet compares by identity. Each
	// core child therefore yields exactly one entry, and iteration order is not fixed.
	Set<Project> result = new HashSet<Project>();
	for (com.valdador.plugin.plusproject.core.project.Project project : wrapped.getChildren()) {
	    result.add(new ProjectDto(project));
	}
	return result;
    }

    @Override
    public ProjectType getType() {
	return new ProjectTypeDto(wrapped.getType());
    }

    @Override
    public void activate() {
	wrapped.activate();
    }

    @Override
    public void delete() {
	wrapped.delete();
    }

    @Override
    public void close() {
	// The no-argument close passes false for closeAll to the core project.
	close(false);
    }

    @Override
    public void close(boolean closeAll) {
	wrapped.close(closeAll);
    }

    @Override
    public void suspend() {
	wrapped.suspend();
    }

    @Override
    public Set<Task> getTasks() {
	Set<Task> result = new HashSet<Task>();
	// Tasks are wrapped one by one in new TaskDto objects and collected in a HashSet, so iteration
	// order is not fixed.
	for (com.valdador.plugin.plusproject.core.task.Task task : wrapped.getTasks()) {
	    result.add(new TaskDto(task));
	}
	return result;
    }

    @Override
    public List<IndexValue> getIndexes() {
	// Index values keep the order of the core list, unlike children and tasks, which go into
	// HashSets.
	List<IndexValue> result = new ArrayList<IndexValue>();
	for (com.valdador.plugin.plusproject.core.index.IndexValue index : wrapped.getIndexes()) {
	    result.add(new IndexValueDto(index));
	}
	return result;
    }

    @Override
    public Object getIndexValue(String symbol) {
	return wrapped.getIndexValue(symbol);
    }

    @Override
    public String getStateName() {
	return wrapped.getStateName();
    }

    @Override
    public boolean getTemplate() {
	return wrapped.getTemplate();
    }

    @Override
    public String getTemplateName() {
	return wrapped.getTemplateName();
    }
}
