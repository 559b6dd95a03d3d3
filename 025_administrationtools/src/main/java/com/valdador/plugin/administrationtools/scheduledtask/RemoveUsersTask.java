/*
 * Cancelable scheduled task that removes users listed by a data source, in the mode named by
 * operationMode (default DEACTIVATION). execute resolves the mode, then runs the chosen data
 * source. The data source's input values come from the JSON parameters, after time placeholders in
 * them are injected. Each returned row's username and resolved target user name go to
 * UserManagementService.removeUser. A failure for one user is counted in TaskSummary and the loop
 * continues. A CancelTaskException from the cancellation checks ends the run early with a partial
 * summary.
 */
package com.valdador.plugin.administrationtools.scheduledtask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.plugin.administrationtools.scheduledtask.enums.OperationMode;
import com.valdador.plugin.administrationtools.scheduledtask.exception.CancelTaskException;
import com.valdador.plugin.administrationtools.scheduledtask.exception.InvalidDatasourceIDException;
import com.valdador.plugin.administrationtools.scheduledtask.exception.util.ExceptionUtils;
import com.valdador.plugin.administrationtools.scheduledtask.json.JsonConverter;
import com.valdador.plugin.administrationtools.scheduledtask.summary.TaskSummary;
import com.valdador.plugin.administrationtools.scheduledtask.utils.PropertyInjector;
import com.valdador.plugin.administrationtools.service.UserManagementService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.util.SpringContext;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Transactional
@ScheduledTask
public class RemoveUsersTask {

    private static final Logger log = LoggerFactory.getLogger(RemoveUsersTask.class);

    /**
     * Column that every data source row must contain; it is read as the user to remove.
     */
    private static final String DATASOURCE_PARAM_USERNAME_ID = "username";
    /**
     * Optional row column; when present it is passed to removeUser as the target user name instead
     * of defaultTargetUserName.
     */
    private static final String DATASOURCE_PARAM_TARGET_USERNAME_ID = "targetUserName";
    /**
     * Final fallback target when neither the row nor the task parameter yields a non-blank name.
     */
    private static final String ADMIN_USERNAME = "admin";

    /**
     * Resolved from SpringContext as soon as the instance is created, unlike the autowired service
     * below.
     */
    private final DataSourceService dataSourceService = SpringContext.getBean(DataSourceService.class);

    @Autowired
    private UserManagementService userManagementService;

    /**
     * Declares the task's id, category, cancelability and four string parameters. operationMode
     * defaults to DEACTIVATION, and the JSON data source parameters and the default target user
     * name are marked optional.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("plus-administration-tools.remove-users.scheduled-task")
                .name("scheduled-task.remove-users.name")
                .description("scheduled-task.remove-users.desc")
                .category(new Category[] {Categories.USER_MANAGEMENT})
                .cancelable()
                .parameter()
                .id("datasourceId")
                .name("scheduled-task.remove-users.datasource-id.name")
                .description("scheduled-task.remove-users.datasource-id.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("operationMode")
                .name("scheduled-task.remove-users.operation-mode.name")
                .description("scheduled-task.remove-users.operation-mode.desc")
                .type(Types.STRING)
                .defaultValue("DEACTIVATION")
                .create()
                .parameter()
                .id("jsonDatasourceParameters")
                .name("scheduled-task.remove-users.json-datasource-parameters.name")
                .description("scheduled-task.remove-users.json-datasource-parameters.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("defaultTargetUserName")
                .name("scheduled-task.remove-users.default-target-username.name")
                .description("scheduled-task.remove-users.default-target-username.desc")
                .type(Types.STRING)
                .optional()
                .create();
    }

    /**
     * Returns the TaskSummary text, or that text prefixed with "Cancel By user. " when cancelled.
     * Any other exception is logged and rethrown.
     */
    public String execute(
            final @Param String datasourceId,
            final @Param String jsonDatasourceParameters,
            final @Param String defaultTargetUserName,
            final @Param String operationMode,
            final ScheduledTaskInstanceInfo scheduledTaskInstanceInfo,
            final CancelationHandler cancelationHandler,
            final org.apache.log4j.Logger taskLog) {

        taskLog.debug("Start task: " + scheduledTaskInstanceInfo.getName());
        // Collects the counters that the finally block logs and that summary() reports, writing
        // its messages through the task log.
        TaskSummary taskSummary = new TaskSummary(taskLog);
        try {

            // Parsed once before the loop; the raw operationMode string is still used in the log
            // messages.
            OperationMode opMode = OperationMode.getOperationMode(operationMode);
            List<Map<String, Object>> usersToRemove = datasourceExecute(datasourceId, jsonDatasourceParameters,
                    scheduledTaskInstanceInfo, cancelationHandler);
            // The total is set before any user is handled. If a cancel arrives after 4 of 10 rows,
            // the total stays 10 while success plus errors is only 4.
            taskSummary.setTotal(usersToRemove.size());

            usersToRemove.forEach(userToRemove -> {

                // Checked before each user, so a cancel takes effect between users, not during a
                // removeUser call.
                ExceptionUtils.checkTaskCancellation(cancelationHandler);
                // This assertion sits outside the per-user try. A row without a username therefore
                // aborts the whole run through the outer catch instead of counting as one error.
                Assert.isTrue(userToRemove.containsKey(DATASOURCE_PARAM_USERNAME_ID),
                        "No output parameter for id " + DATASOURCE_PARAM_USERNAME_ID + " for datasource id " + datasourceId);

                String userName = String.valueOf(userToRemove.get(DATASOURCE_PARAM_USERNAME_ID));
                // Example: with a blank default, row {username: jdoe} gets target admin, while row
                // {username: jdoe, targetUserName: jsmith} gets jsmith.
                String targetUserName = getTargetUserName(defaultTargetUserName, userToRemove);
                // Catching here lets the loop go on after one user fails, with the failure logged
                // and counted as an error.
                try {
                    userManagementService.removeUser(userName, targetUserName, opMode);
                    taskSummary.logDebug("User '" + userName + "' was " + operationMode.toLowerCase());
                    taskSummary.incrementSuccess();
                } catch (Exception e) {
                    taskSummary.logError(operationMode + " for userName: '" + userName + "' target userName: '" + targetUserName + "'", e);
                    taskSummary.incrementErrors();
                }

            });


        } catch (CancelTaskException cTE) {
            // Cancellation returns normally with the partial summary instead of throwing.
            taskLog.debug("Cancel By user");
            return "Cancel By user. " + taskSummary.summary();
        } catch (Exception e) {
            taskLog.error("ERROR", e);
            // Rethrown to the caller after logging; the finally block still logs the counters
            // before the method exits.
            throw e;
        } finally {
            // Runs on success, cancellation and failure alike, logging whatever counts were
            // reached.
            taskLog.debug("All users form datasource: " + taskSummary.getTotal());
            taskLog.debug(operationMode + " users: " + taskSummary.getSuccess());
            taskLog.debug("Error processed" + taskSummary.getErrors());
            taskLog.debug("Not processed:  " + taskSummary.getNotProcessedCount());
            taskLog.debug("End task: " + scheduledTaskInstanceInfo.getName());
        }

        return taskSummary.summary();
    }


    /**
     * Looks up the data source by id and builds its input values from the JSON parameters. It
     * checks for cancellation, then runs the data source and returns the result rows.
     */
    private List<Map<String, Object>> datasourceExecute(
            final String datasourceId,
            final String jsonDatasourceParameters,
            final ScheduledTaskInstanceInfo scheduledTaskInstanceInfo,
            CancelationHandler cancelationHandler) {

        DataSourceInstance dataSourceInstance = dataSourceService.getDataSource(datasourceId);
        // An unknown id stops the task before any user is touched, with the total still unset.
        if (dataSourceInstance == null) {
            throw new InvalidDatasourceIDException("Wrong datasource ID!: " + datasourceId);
        }

        Map<String, String> values = injectProperties(jsonDatasourceParameters, scheduledTaskInstanceInfo);
        // Checked again right before the query, so a cancel during setup skips running the data
        // source.
        ExceptionUtils.checkTaskCancellation(cancelationHandler);
        List<Map<String, Object>> usersToRemove = dataSourceInstance.execute(values, null).getData();
        log.debug("Data size from datasource:" + usersToRemove.size());
        return usersToRemove;
    }

    /**
     * Precedence is the row's targetUserName column, then defaultTargetUserName, then admin. A
     * blank targetUserName in the row falls through to admin, not to the default.
     */
    private String getTargetUserName(String defaultTargetUserName, Map<String, Object> userToRemove) {
        String targetUserName = userToRemove.containsKey(DATASOURCE_PARAM_TARGET_USERNAME_ID) ?
                String.valueOf(userToRemove.get(DATASOURCE_PARAM_TARGET_USERNAME_ID)) : defaultTargetUserName;
        return StringUtils.isNotBlank(targetUserName) ? targetUserName : ADMIN_USERNAME;
    }

    /**
     * Parses the JSON into string pairs and keeps each key while replacing its value with the
     * placeholder-injected form.
     */
    private Map<String, String> injectProperties(String json, ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
        return JsonConverter.convertJsonToMap(json).entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, injectScheduledTaskProperty(scheduledTaskInstanceInfo)));
    }

    private Function<Map.Entry<String, String>, String> injectScheduledTaskProperty(ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
        return entryMap -> {
            // The last successful execution time is injected first, then the current time, so
            // every value passes through both steps.
            String value = PropertyInjector.injectLastSuccessfulExecutionTime(entryMap.getValue(), scheduledTaskInstanceInfo);
            return PropertyInjector.injectCurrentTime(value);
        };
    }

}
