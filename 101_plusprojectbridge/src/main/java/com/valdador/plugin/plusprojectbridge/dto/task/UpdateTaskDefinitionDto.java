/*
 * Wraps a core update-task definition as the bridge model's UpdateTaskDefinition. Getters and
 * setters forward to the wrapped object, which is the only state. getOriginalTaskDefinition
 * returns that object, so an edited definition can be passed back to the core. The is...Set
 * queries, also answered by the wrapped object, let callers tell which fields were given a value.
 * Sub-tasks come back as TaskDefinitionDto wrappers.
 */
package com.valdador.plugin.plusprojectbridge.dto.task;

import com.valdador.plusprojectbridge.model.task.TaskDefinition;
import com.valdador.plusprojectbridge.model.task.UpdateTaskDefinition;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class UpdateTaskDefinitionDto implements UpdateTaskDefinition {

    private com.valdador.plugin.plusproject.core.task.UpdateTaskDefinition wrapped;

    public UpdateTaskDefinitionDto(com.valdador.plugin.plusproject.core.task.UpdateTaskDefinition wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Gives back the very core object held since construction, including every value written
     * through this wrapper.
     */
    public com.valdador.plugin.plusproject.core.task.UpdateTaskDefinition getOriginalTaskDefinition() {
        return wrapped;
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
        // A new list is built on each call in the core list's order, with each core sub-task
        // wrapped in a TaskDefinitionDto. Changing list membership here does not touch the wrapped
        // definition.
        List<TaskDefinition> result = new ArrayList<>();
        for (com.valdador.plugin.plusproject.core.task.TaskDefinition taskDefinition : wrapped.getSubTasks()) {
            result.add(new TaskDefinitionDto(taskDefinition));
        }
        return result;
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

    /**
     * These flags are read from the wrapped object on every call rather than tracked here. They
     * reflect setters called either through this wrapper or directly on the core definition.
     */
    @Override
    public boolean isNameSet() {
        return wrapped.isNameSet();
    }

    @Override
    public boolean isDescriptionSet() {
        return wrapped.isDescriptionSet();
    }

    @Override
    public boolean isEffortSet() {
        return wrapped.isEffortSet();
    }

    @Override
    public boolean isPlannedEndDateSet() {
        return wrapped.isPlannedEndDateSet();
    }

    @Override
    public boolean isPercentCompleteSet() {
        return wrapped.isPercentCompleteSet();
    }

    @Override
    public boolean isUnitsSet() {
        return wrapped.isUnitsSet();
    }

    /**
     * getId forwards to the wrapped definition; the wrapper adds no id of its own.
     */
    @Override
    public Long getId() {
        return wrapped.getId();
    }

    /**
     * Unlike TaskDto, which takes a User in setExecutor, this definition carries the executor by
     * id only, forwarded unchanged.
     */
    @Override
    public Long getExecutorId() {
        return wrapped.getExecutorId();
    }

    @Override
    public void setExecutorId(Long executorId) {
        wrapped.setExecutorId(executorId);
    }
}
