/*
 * Exposes a core task as the bridge model's Task. State changes such as activate, close and
 * suspend are forwarded to the wrapped task, and related tasks and projects are wrapped in fresh
 * DTOs on each call.
 */
package com.valdador.plugin.plusprojectbridge.dto.task;

import com.valdador.plugin.plusprojectbridge.dto.project.ProjectDto;
import com.valdador.plusprojectbridge.model.project.Project;
import com.valdador.plusprojectbridge.model.task.Task;
import com.valdador.pwfl.administration.user.User;

public class TaskDto implements Task {

    private com.valdador.plugin.plusproject.core.task.Task wrapped;

    public TaskDto(com.valdador.plugin.plusproject.core.task.Task wrapped) {
        this.wrapped = wrapped;
    }

    public com.valdador.plugin.plusproject.core.task.Task getOriginalTask() {
        return wrapped;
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
    public Task getParentTask() {
        // A new TaskDto is created on every call around whatever the core returns, so two calls
        // never yield the same object.
        return new TaskDto(wrapped.getParentTask());
    }

    @Override
    public Project getParentProject() {
        return new ProjectDto(wrapped.getParentProject());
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
        // The no-argument close is the same as close(false), so callers who need the closeAll
        // behaviour must call the overload.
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
    public String getStateName() {
        return wrapped.getStateName();
    }

    @Override
    public void setExecutor(User executor) {
        wrapped.setExecutor(executor);
    }

    @Override
    public User getExecutor() {
        return wrapped.getExecutor();
    }

    @Override
    public Project getFirstProject() {
        // Like getParentProject, this returns a new ProjectDto around the core result each time.
        return new ProjectDto(wrapped.getFirstProject());
    }

    @Override
    public boolean isTemplate() {
        return wrapped.isTemplate();
    }

}
