/*
 * Wraps a core task definition so it can be handed out as the bridge model's TaskDefinition. Every
 * getter and setter forwards to the wrapped object, so a value set here is visible at once through
 * getOriginalTaskDefinition. That is how callers pass an edited definition back to the core.
 * Sub-tasks are wrapped in new instances of this class.
 */
package com.valdador.plugin.plusprojectbridge.dto.task;

import com.valdador.plusprojectbridge.model.task.TaskDefinition;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class TaskDefinitionDto implements TaskDefinition {

    private com.valdador.plugin.plusproject.core.task.TaskDefinition wrapped;

    public TaskDefinitionDto(com.valdador.plugin.plusproject.core.task.TaskDefinition wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Returns the same core object the constructor received, carrying every change made through
     * this wrapper's setters.
     */
    public com.valdador.plugin.plusproject.core.task.TaskDefinition getOriginalTaskDefinition() {
        return wrapped;
    }

    @Override
    public String getDescription() {
        return wrapped.getDescription();
    }

    /**
     * Setters store nothing locally, because the wrapped definition is the only state. Two
     * wrappers around one core object therefore see each other's writes.
     */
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
    public Long getParentProjectId() {
        return wrapped.getParentProjectId();
    }

    @Override
    public void setParentProjectId(Long parentId) {
        wrapped.setParentProjectId(parentId);
    }

    @Override
    public Long getParentTaskId() {
        return wrapped.getParentTaskId();
    }

    @Override
    public void setParentTaskId(Long parentId) {
        wrapped.setParentTaskId(parentId);
    }

    @Override
    public String getCreatorName() {
        return wrapped.getCreatorName();
    }

    @Override
    public List<TaskDefinition> getSubTasks() {
        // Builds a new list on each call, keeping the core list's iteration order and wrapping
        // every sub-task. Edits to a wrapped sub-task reach the core sub-task, but adding or
        // removing list entries does not.
        List<TaskDefinition> result = new ArrayList<>();
        for (com.valdador.plugin.plusproject.core.task.TaskDefinition subTask : wrapped.getSubTasks()) {
            result.add(new TaskDefinitionDto(subTask));
        }
        return result;
    }
}
