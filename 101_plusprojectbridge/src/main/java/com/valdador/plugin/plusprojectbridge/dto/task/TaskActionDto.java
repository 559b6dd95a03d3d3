/*
 * Translates a bridge-model task action into the core TaskAction enum once, at construction, and
 * keeps the result for later reads.
 */
package com.valdador.plugin.plusprojectbridge.dto.task;

import com.valdador.plugin.plusproject.core.task.action.TaskAction;

public class TaskActionDto {

    private TaskAction originalTaskAction;

    public TaskActionDto(com.valdador.plusprojectbridge.model.task.TaskAction action) {
        setOriginalTaskAction(action);
    }

    private void setOriginalTaskAction(com.valdador.plusprojectbridge.model.task.TaskAction action) {
        // Each of the five listed constants maps to the core constant of the same name. A null
        // action throws NullPointerException at this switch, and any other constant reaches the
        // default and makes the constructor fail.
        switch (action) {
            case ACTIVATE:
                originalTaskAction = TaskAction.ACTIVATE;
                break;
            case CLOSE:
                originalTaskAction = TaskAction.CLOSE;
                break;
            case DELETE:
                originalTaskAction = TaskAction.DELETE;
                break;
            case RESUME:
                originalTaskAction = TaskAction.RESUME;
                break;
            case SUSPEND:
                originalTaskAction = TaskAction.SUSPEND;
                break;
            default:
                throw new IllegalArgumentException("Incorrect TaskAction");
        }
    }

    public TaskAction getOriginalTaskAction() {
        return originalTaskAction;
    }
}
