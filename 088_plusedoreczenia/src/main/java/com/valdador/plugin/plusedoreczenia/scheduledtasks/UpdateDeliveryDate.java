/*
 * Registers a scheduled task that, for every running or not-started activity at one process and
 * activity definition, reads a message id from the activity's variables and asks ProcessingService
 * to update that message's receipt date. definition declares eight parameters; execute receives
 * their values, with the documentClasses and receiptDateIndexes arrays arriving together as one
 * map through @PairedParam. execute hands each activity to processActivity and counts the returned
 * success, pending and error results. Per-activity exceptions are logged and counted as errors so
 * the loop continues; a failure outside the loop is logged and rethrown.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks;

import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.MessageReceiptDateUpdateResult;
import com.valdador.plugin.plusedoreczenia.service.ProcessingException;
import com.valdador.plugin.plusedoreczenia.service.ProcessingService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.variable.Variable;
import com.valdador.pwfl.workflow.variable.VariableFactory;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
@ScheduledTaskScript("dist/plusedoreczenia/scheduledtasks/UpdateDeliveryDate/pwe_dynamic_form.js")
public class UpdateDeliveryDate {

    private static final Logger log = LoggerFactory.getLogger(UpdateDeliveryDate.class);

    @Autowired
    private ActivityFinder activityFinder;

    /**
     * activityService and variableFactory are used only by processActivity, to turn an activity's
     * context into named variables.
     */
    @Autowired
    private ActivityService activityService;

    @Autowired
    private VariableFactory variableFactory;

    @Autowired
    private ProcessingService processingService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // receiptDateVariableId is the only parameter marked optional. documentClasses and
        // receiptDateIndexes are string arrays that execute reads together as
        // documentClassIndexMap.
        builder
                .id("plusedoreczenia.scheduledtasks.UpdateDeliveryDate")
                .name("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.name")
                .description("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.desc")
                .category(Categories.PLUS_E_DORECZENIA)
                .parameter().id("processDefId").name("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.processDefId.name")
                        .type(Types.STRING).create()
                .parameter().id("activityDefId").name("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.activityDefId.name")
                        .type(Types.STRING).create()
                .parameter().id("messageIdVariableId").name("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.messageIdVariableId.name")
                        .description("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.messageIdVariableId.desc").type(Types.STRING).create()
                .parameter().id("receiptDateVariableId").name("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.receiptDateVariableId.name")
                        .description("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.receiptDateVariableId.desc").type(Types.STRING)
                        .optional().create()
                .parameter().id("documentClasses").name("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.documentClasses.name")
                        .description("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.documentClasses.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("receiptDateIndexes").name("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.receiptDateIndexes.name")
                        .description("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.receiptDateIndexes.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("successActionName").name("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.successActionName.name")
                        .description("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.successActionName.desc").type(Types.STRING).create()
                .parameter().id("errorActionName").name("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.errorActionName.name")
                        .description("plusedoreczenia.scheduledtasks.UpdateDeliveryDate.param.errorActionName.desc").type(Types.STRING).create();
    }

    /**
     * Returns either "No activities found." or a count summary; documentClassIndexMap takes its
     * keys from documentClasses and its values from receiptDateIndexes.
     */
    public String execute(@Param String processDefId, @Param String activityDefId,
                        @Param String messageIdVariableId,
                        @Param String receiptDateVariableId,
                        @PairedParam(key="documentClasses", value="receiptDateIndexes")Map<String, String> documentClassIndexMap,
                        @Param String successActionName, @Param String errorActionName, org.apache.log4j.Logger taskLog) {
        try {
        // Same selection as the UPO import task: only RUNNING or NOT_STARTED activities at the
        // given definitions, with an empty array as the last argument.
        List<Activity> activities = activityFinder.findActivities(processDefId, activityDefId,
                Arrays.asList(ActivityState.RUNNING, ActivityState.NOT_STARTED),
                new String[0]);
            // Returning here skips the counters, so an empty run reports this message rather than
            // a summary of zeros.
            if (activities.isEmpty()) {
                String noActivitiesFoundMessage = "No activities found.";
                taskLog.info(noActivitiesFoundMessage);
                return noActivitiesFoundMessage;
            }
            taskLog.info(MessageFormat.format("Found {0} activities.", activities.size()));

            int successCount = 0;
            int pendingCount = 0;
            int errorCount = 0;
            for (Activity activity : activities) {
                try {
                    // Logging the process and activity ids before the work lets an error in the
                    // task log be matched to its activity.
                    taskLog.info("Processing activity: processId=" + activity.getProcessId() + ", activityId=" + activity.getActivityId());
                    MessageReceiptDateUpdateResult result = processActivity(activity, messageIdVariableId, receiptDateVariableId,
                            documentClassIndexMap, successActionName, errorActionName, taskLog);
                    // A null result would make this switch throw NullPointerException, which the
                    // catch below counts as an error.
                    switch (result) {
                        case SUCCESS:
                            successCount++;
                            break;
                        case PENDING:
                            pendingCount++;
                            break;
                        case ERROR:
                            errorCount++;
                            break;
                    }
                } catch (Exception e) {
                    // Both logs get the activity id and the stack trace, and the loop moves on to
                    // the next activity.
                    log.error("Error processing activity: " + activity.getActivityId(), e);
                    taskLog.error("Error processing activity: " + activity.getActivityId(), e);
                    errorCount++;
                }
            }
            // The counters are ints, so MessageFormat formats them as numbers with grouping; in an
            // English locale, 1234 successes appear as "Success: 1,234, Pending: 0, Error: 0".
            String summary = MessageFormat.format("Success: {0}, Pending: {1}, Error: {2}", successCount, pendingCount, errorCount);
            taskLog.info(summary);
            return summary;
        } catch (Exception e) {
            log.error("Task failed: " + e.getMessage(), e);
            taskLog.error("Task failed: " + e.getMessage(), e);
            // Rethrowing ends the run with the exception once both logs have it.
            throw e;
        }
    }

    /**
     * Gets a result for one activity: ERROR when the message id variable is missing or blank,
     * otherwise whatever updateMessageReceiptDate returns. A ProcessingException or runtime error
     * propagates to execute, which counts it as an error.
     */
    private MessageReceiptDateUpdateResult processActivity(Activity activity, String messageIdVariableId,
                      String receiptDateVariableId, Map<String, String> documentClassIndexMap,
                      String successActionName, String errorActionName,
                                       org.apache.log4j.Logger taskLog) throws ProcessingException {

        // The raw context is turned into Variable objects keyed by variable id, so that the
        // message id can be looked up by the configured messageIdVariableId.
        Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
        Map<String, Variable> activityVariables = variableFactory.createVariables(
                activity.getProcessId(), activity.getActivityId(), activityContext, true
        );

        Variable messageIdVar = activityVariables.get(messageIdVariableId);
        // An absent variable gives null; a value that is not a String makes the cast throw
        // ClassCastException, which execute counts as an error.
        String messageId = messageIdVar != null ? (String) messageIdVar.getValue() : null;
        // isBlank covers null, empty and whitespace-only ids such as "  ". Such activities end as
        // ERROR without contacting the service, and neither action name is used on this path.
        if (StringUtils.isBlank(messageId)) {
            taskLog.error("Missing messageId in variable: " + messageIdVariableId + " for activity: " + activity.getActivityId());
            return MessageReceiptDateUpdateResult.ERROR;
        }

        // receiptDateVariableId is passed through unchanged and may be null, because the parameter
        // is optional.
        return processingService.updateMessageReceiptDate(messageId, receiptDateVariableId, documentClassIndexMap,
                    successActionName, errorActionName, activity, taskLog);
    }
}
