/*
 * Holds the protected entity classes and an admin group name; getProtectedTypes returns the array
 * itself, so a caller's change is seen by later callers.
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.task.Task;

public class PermissionConstants {

    private static Class<?>[] protectedTypes = new Class<?>[]{ProjectType.class, Project.class, Task.class};

    public static String adminGroupName = "PlusProjectAdmin";

    public static Class<?>[] getProtectedTypes() {
        return protectedTypes;
    }
}
