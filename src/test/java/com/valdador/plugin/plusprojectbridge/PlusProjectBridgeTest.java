package com.valdador.plugin.plusprojectbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.plusproject.core.security.PermissionService;
import com.valdador.plusprojectbridge.model.PlusProjectContext;
import com.valdador.plusprojectbridge.model.permission.Permission;
import com.valdador.plusprojectbridge.model.project.Project;
import com.valdador.plusprojectbridge.model.project.ProjectAction;
import com.valdador.plusprojectbridge.model.project.ProjectDefinition;
import com.valdador.plusprojectbridge.model.project.UpdateProjectDefinition;
import com.valdador.plusprojectbridge.model.task.Task;
import com.valdador.plusprojectbridge.model.task.TaskDefinition;
import com.valdador.plusprojectbridge.service.ProjectService;
import com.valdador.plusprojectbridge.service.ProjectTypeService;
import com.valdador.plusprojectbridge.service.ServiceProvider;
import com.valdador.plusprojectbridge.service.TaskService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The bridge's services, as the server calls them: projects, tasks, project types and permissions
 * of the project-management plugin, run for the user of the bridge's context.
 */
class PlusProjectBridgeTest {

    static <T> T bridge(Class<T> type) throws Exception {
        return StandIn.plugin("com.valdador.plugin-plusprojectbridge").getContext().getBean(type);
    }

    @Test
    void theServerRunsProjectsAndTasksThroughTheBridge() throws Exception {
        StandIn.server();
        if (ServiceFactory.getUserService().getUser("bridge-user") == null) {
            ServiceFactory.getUserService().createUser(new User("bridge-user", "pw"), new ArrayList<>(), new ArrayList<>());
        }
        Http.plugin("POST", "com.valdador.plugin-plusproject", "projects/types",
                "{\"name\": \"Bridged\", \"symbol\": \"BRG\", \"projectMask\": \"BRG-#\", \"taskMask\": \"{PID}-ZD-#\"}");
        PlusProjectContext context = bridge(ServiceProvider.class).getContext();
        context.setCurrentUser("admin");
        try {
            ProjectService projects = bridge(ProjectService.class);
            ProjectDefinition definition = projects.createProjectDefinition("Bridged project", "admin");
            definition.setTypeId(bridge(ProjectTypeService.class).findBySymbol("BRG").getId());
            Project project = projects.createProject(definition);
            assertEquals("BRG", project.getType().getSymbol());
            assertEquals("admin", context.getCurrentUser());

            UpdateProjectDefinition update = projects.updateProjectDefinition(project.getId());
            update.setDescription("From the server");
            projects.updateProject(update);
            assertEquals("Active", projects.execute(project.getId(), ProjectAction.ACTIVATE).getStateName());
            assertEquals(project.getId(), projects.findByName("Bridged project").getData().get(0).getId());

            TaskService tasks = bridge(TaskService.class);
            TaskDefinition taskDefinition = tasks.createTaskDefinition("Bridged task", "admin");
            taskDefinition.setParentProjectId(project.getId());
            Task task = tasks.createTask(taskDefinition);
            assertEquals("Bridged project", task.getFirstProject().getName());

            long userId = ServiceFactory.getUserService().getUser("bridge-user").getObjectId();
            bridge(com.valdador.plusprojectbridge.service.PermissionService.class).addTaskPermission(task.getId(), userId, null, Permission.EDIT);
            assertTrue(StandIn.plugin("com.valdador.plugin-plusproject").getContext().getBean(PermissionService.class)
                    .hasPermission(com.valdador.plugin.plusproject.core.task.Task.class, task.getId(), userId,
                            com.valdador.plugin.plusproject.core.security.Permission.EDIT));
        } finally {
            context.clear();
        }
        // with no user the plugin does not know whom it works for
        assertThrows(IllegalStateException.class, () -> bridge(ProjectService.class).createProjectDefinition("Nobody's"));
    }
}
