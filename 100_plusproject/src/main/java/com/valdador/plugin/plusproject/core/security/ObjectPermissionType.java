/*
 * Maps each kind of protected object to its entity class and back; getType returns the constant
 * whose class is identical to the argument, so subclasses do not match, and throws
 * IllegalArgumentException otherwise.
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.task.Task;

public enum ObjectPermissionType {
    PROJECT(Project.class),
    PROJECT_TYPE(ProjectType.class),
    TASK(Task.class);

    private Class<?> type;

    private ObjectPermissionType(final Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }

    public static ObjectPermissionType getType(final Class<?> type) {
        for (final ObjectPermissionType t : values()) {
            if (t.type == type)
                return t;
        }
        throw new IllegalArgumentException("Invalid type: " + type);
    }

}
