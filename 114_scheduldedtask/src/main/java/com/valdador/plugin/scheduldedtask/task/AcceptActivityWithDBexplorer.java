/*
 * Defines and runs a cancelable scheduled task that finds open activities for a process and
 * activity definition, runs a named database query for each one and accepts the activity using the
 * returned rows. definition registers the parameters that the scheduler passes into execute.
 * execute validates those parameters, loads the activities and hands them one at a time to
 * acceptActivityByDBExplorer, checking for cancellation between items. A single TaskSummary is
 * shared across the loop to record successes and errors, and its text is both logged and returned
 * as the task result.
 */
package com.valdador.plugin.scheduldedtask.task;

import com.valdador.plugin.scheduldedtask.Categories;
import com.valdador.plugin.scheduldedtask.activity.common.AcceptActivityConfig;
import com.valdador.plugin.scheduldedtask.activity.common.MultipleValueSupport;
import com.valdador.plugin.scheduldedtask.activity.service.AcceptActivityService;
import com.valdador.plugin.scheduldedtask.db.common.DBQueryConfig;
import com.valdador.plugin.scheduldedtask.db.service.DBService;
import com.valdador.plugin.scheduldedtask.exceptions.TaskCanceledException;
import com.valdador.plugin.scheduldedtask.exceptions.checker.ExceptionChecker;
import com.valdador.plugin.scheduldedtask.summary.TaskSummary;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.Activity;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@ScheduledTask
public class AcceptActivityWithDBexplorer {

  private static final Logger log = LoggerFactory.getLogger(AcceptActivityWithDBexplorer.class);

  @Autowired
  private DBService dbService;

  @Autowired
  private AcceptActivityService acceptActivityService;

  /**
   * Login activated when the task starts without an active user context.
   */
  private static final String ADMINISTRATOR_LOGIN = "admin";

  @Define
  public void definition(ScheduledTaskDefinitionBuilder builder) {
    builder.id("scheduledtask.accept-activity-with-dbexplorer")
        .name("scheduledtask.accept-activity-with-dbexplorer.name")
        .description("scheduledtask.accept-activity-with-dbexplorer.desc")
        .category(new Category[] {Categories.PLUS_SCHEDULED_TASK})
        .cancelable()
        .parameter()
        .id("dbName")
        .name("scheduledtask.default.dbName.name")
        .description("scheduledtask.default.dbName.desc")
        .type(Types.STRING)
        .create()
        .parameter()
        .id("queryName")
        .name("scheduledtask.default.quaryName.name")
        .description("scheduledtask.default.quaryName.desc")
        .type(Types.STRING)
        .create()
        .parameter()
        .id("userName")
        .name("scheduledtask.accept-activity-with-dbexplorer.userName.name")
        .description("scheduledtask.accept-activity-with-dbexplorer.userName.desc")
        .type(Types.STRING)
        .optional()
        .create()
        .parameter()
        .id("processDefId")
        .name("scheduledtask.default.processDefId.name")
        .description("scheduledtask.default.processDefId.desc")
        .type(Types.STRING)
        .create()
        .parameter()
        .id("activityDefId")
        .name("scheduledtask.default.activityDefId.name")
        .description("scheduledtask.default.activityDefId.desc")
        .type(Types.STRING)
        .create()
        .parameter()
        .id("actionName")
        .name("scheduledtask.accept-activity-with-dbexplorer.actionName.name")
        .description("scheduledtask.accept-activity-with-dbexplorer.actionName.desc")
        .type(Types.STRING)
        .optional()
        .create()
        .parameter()
        .id("inputVariableIds")
        .name("scheduledtask.accept-activity-with-dbexplorer.inputVariableIds.name")
        .description("scheduledtask.accept-activity-with-dbexplorer.inputVariableIds.desc")
        .type(Types.STRING)
        .optional()
        .create()
        .parameter()
        .id("saveDataToActivity")
        .name("scheduledtask.accept-activity-with-dbexplorer.saveDataToActivity.name")
        .description("scheduledtask.accept-activity-with-dbexplorer.saveDataToActivity.desc")
        .type(Types.BOOLEAN)
        .defaultValue(true)
        .create()
        .parameter()
        .id("multiVals")
        .name("scheduledtask.accept-activity-with-dbexplorer.multiVals.name")
        .description("scheduledtask.accept-activity-with-dbexplorer.multiVals.desc")
        .type(Types.STRING)
        .defaultValue("BLOCK")
        .create()
        .parameter()
        .id("overwriteArray")
        .name("scheduledtask.accept-activity-with-dbexplorer.overwriteArray.name")
        .description("scheduledtask.accept-activity-with-dbexplorer.overwriteArray.desc")
        .type(Types.BOOLEAN)
        .defaultValue(true)
        .create()
        .parameter()
        .id("invokeValidators")
        .name("scheduledtask.accept-activity-with-dbexplorer.invokeValidators.name")
        .description("scheduledtask.accept-activity-with-dbexplorer.invokeValidators.desc")
        .type(Types.BOOLEAN)
        .defaultValue(false)
        .create();
  }


  /**
   * Returns the summary on normal completion, or the summary prefixed with "Cancelled by user."
   * when the task is cancelled. Any other exception is logged and rethrown. In every case the
   * finally block logs the summary and the end message.
   */
  public String execute(@Param String dbName,
                        @Param String queryName,
                        @Param String userName,
                        @Param String processDefId,
                        @Param String activityDefId,
                        @Param String actionName,
                        @Param String inputVariableIds,
                        @Param Boolean saveDataToActivity,
                        @Param String multiVals,
                        @Param Boolean overwriteArray,
                        @Param Boolean invokeValidators,
                        ScheduledTaskInstanceInfo scheduledTaskInfo,
                        CancelationHandler cancelationHandler,
                        org.apache.log4j.Logger taskLog) {
    taskLog.info("Start task: " + scheduledTaskInfo.getName());
    // The service calls below run under a user context. An existing context is kept; otherwise the
    // admin login is activated.
    if (!UserContext.isActive()) {
      UserContext.activate(ADMINISTRATOR_LOGIN);
    }
    TaskSummary taskSummary = new TaskSummary(taskLog);
    try {
      // A failed assertion throws IllegalArgumentException, which reaches the generic catch and is
      // rethrown. The summary logged in the finally block then shows a total of 0.
      assertParameters(dbName, queryName, processDefId, activityDefId, multiVals);
      List<Activity> activities = acceptActivityService.getOpenActivities(userName, processDefId, activityDefId);
      // The total is set before the loop so that activities skipped by cancellation or by an empty
      // query result show up as not processed.
      taskSummary.setTotal(activities.size());
      taskLog.info("Found " + activities.size() + " activities");
      activities.forEach(activity -> {
        // Checked before each activity, so a cancel takes effect between items. If it throws
        // TaskCanceledException, the remaining activities stay counted as not processed.
        ExceptionChecker.checkTaskCancellation(cancelationHandler);
        acceptActivityByDBExplorer(dbName, queryName, actionName, inputVariableIds, saveDataToActivity, multiVals, overwriteArray, invokeValidators, taskSummary, activity);
      });
    } catch (TaskCanceledException cte) {
      taskLog.info("Cancelled by user");
      return "Cancelled by user. " + taskSummary.summary();
    } catch (Exception e) {
      taskLog.error("ERROR:", e);
      // The rethrow lets the failure leave the task, while the finally block still logs the
      // summary and the end line.
      throw e;
    } finally {
      taskLog.info(taskSummary.summary());
      taskLog.info("End task: " + scheduledTaskInfo.getName());
    }

    return taskSummary.summary();
  }


  /**
   * Only these five parameters are mandatory. A value that is null, empty or whitespace-only
   * counts as blank.
   */
  private void assertParameters(String dbName, String queryName, String processDefId, String activityDefId, String multiVals) {
    Assert.isTrue(StringUtils.isNotBlank(dbName), "The parameter dbName cannot be empty");
    Assert.isTrue(StringUtils.isNotBlank(queryName), "The parameter queryName cannot be empty");
    Assert.isTrue(StringUtils.isNotBlank(processDefId), "The parameter processDefId cannot be empty");
    Assert.isTrue(StringUtils.isNotBlank(activityDefId), "The parameter activityDefId cannot be empty");
    Assert.isTrue(StringUtils.isNotBlank(multiVals), "The parameter multiVals cannot be empty");
  }

  /**
   * Handles one activity and lets no exception escape. Any failure, including an unknown multiVals
   * value, is counted as an error and logged with its stack trace, so the loop in execute
   * continues with the next activity.
   */
  private void acceptActivityByDBExplorer(String dbName, String queryName, String actionName, String inputVariableIds,
                                          Boolean saveDataToActivity, String multiVals, Boolean overwriteArray, Boolean invokeValidators, TaskSummary taskSummary, Activity activity) {
    final String activityId = activity.getActivityId();
    final String processId = activity.getProcessId();
    try {
      // Query parameters are read from the variables of this activity named in inputVariableIds,
      // so each activity can return different rows.
      DBQueryConfig dbQueryCfg = DBQueryConfig.builder()
          .dbName(dbName)
          .queryKey(queryName)
          .queryParams(acceptActivityService.readParametersFromOpenActivity(inputVariableIds, activityId, processId))
          .build();
      List<Map<String, Object>> data = dbService.getDataFromQuery(dbQueryCfg);
      taskSummary.logDebug(data.size() + " results have been returned from database for the task with id " + activityId);
      // An empty result leaves the activity open and uncounted, so it appears under not processed
      // rather than success or error.
      if (!data.isEmpty()) {
        // multiVals is upper-cased before valueOf, so "block" maps to BLOCK, while an unknown name
        // throws IllegalArgumentException and is counted as an error. ignoreValidators is the
        // inverse of invokeValidators, so the default of false skips the validators.
        AcceptActivityConfig acceptActivityConfig = AcceptActivityConfig.builder()
            .actionName(actionName)
            .activityId(activityId)
            .multipleValueSupport(MultipleValueSupport.valueOf(multiVals.toUpperCase()))
            .newValues(data)
            .overwriteArray(overwriteArray)
            .processId(processId)
            .saveDataToActivity(saveDataToActivity)
            .ignoreValidators(!invokeValidators)
            .build();
        acceptActivityService.acceptActivityWithData(acceptActivityConfig);
        // Success is counted only after acceptActivityWithData returns without throwing.
        taskSummary.incrementSuccess();
        taskSummary.logDebug("Activity with id " + activityId + " accepted");
        // Also written to the class logger, separate from the per-run task log that TaskSummary
        // writes to.
        log.info("Accepted activity id: " + activityId + ", process id: " + processId);
      }
    } catch (Exception e) {
      taskSummary.incrementErrors();
      taskSummary.logError("Error with acceptance activity by id: " + activityId, e);
    }
  }
}
