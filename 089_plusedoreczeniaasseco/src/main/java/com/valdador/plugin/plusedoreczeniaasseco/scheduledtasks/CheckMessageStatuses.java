/*
 * Scheduled task that checks the status of sent messages tied to workflow activities. Each run
 * finds the running or not-started activities of one activity definition in one process
 * definition. It hands each one to ProcessingService along with the configured success criteria,
 * action names and output variable names, and tallies the outcomes as successes, pending or
 * failures. The run returns a one-line summary that is also written to the task log. A
 * ProcessingException affects only its own activity, while any other exception aborts the run and
 * is rethrown after logging.
 */
package com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks;

import com.valdador.plugin.plusedoreczeniaasseco.Categories;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto.sending.SentMessageStatus;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto.sending.SentMessagesProcessingResultDto;
import com.valdador.plugin.plusedoreczeniaasseco.service.ProcessingException;
import com.valdador.plugin.plusedoreczeniaasseco.service.ProcessingService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityState;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
@ScheduledTaskScript("dist/plusedoreczeniaasseco/scheduledtasks/CheckMessageStatuses/pwe_dynamic_form.js")
public class CheckMessageStatuses {
    /**
     * Application log; failures are written here with stack traces as well as to the per-run task
     * log passed into execute.
     */
    private static final Logger log = LoggerFactory.getLogger(CheckMessageStatuses.class);

    @Autowired
    private ActivityFinder activityFinder;
    @Autowired
    private ProcessingService processingService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // Parameter ids mirror the @Param argument names of execute. successCriteria defaults to
        // the ACCEPTANCE constant's name because execute parses it with SuccessCriteria.valueOf,
        // so any other value has to be an exact constant name. Only the two output variable names
        // are marked optional.
        builder
                .id("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses")
                .name("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.name")
                .description("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.desc")
                .category(new Category[]{Categories.PLUS_E_DORECZENIA_ASSECO})

                .parameter()
                .id("processDefId")
                .name("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.param.processDefId.name")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("activityDefId")
                .name("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.param.activityDefId.name")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("successCriteria")
                .name("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.param.successCriteria.name")
                .description("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.param.successCriteria.desc")
                .type(Types.STRING)
                .defaultValue(SuccessCriteria.ACCEPTANCE.name())
                .create()

                .parameter()
                .id("successActionName")
                .name("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.param.successActionName.name")
                .description("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.param.successActionName.desc")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("errorActionName")
                .name("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.param.errorActionName.name")
                .description("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.param.errorActionName.desc")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("messageIdOutputVariable")
                .name("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.param.messageIdOutputVariable.name")
                .description("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.param.messageIdOutputVariable.desc")
                .type(Types.STRING)
                .optional()
                .create()

                .parameter()
                .id("statusOutputVariable")
                .name("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.param.statusOutputVariable.name")
                .description("plusedoreczeniaasseco.scheduledtasks.CheckMessageStatuses.param.statusOutputVariable.desc")
                .type(Types.STRING)
                .optional()
                .create();
    }

    /**
     * Returns the summary string, or "No activities found." when nothing matches; the action and
     * output variable names are passed unchanged to ProcessingService for every activity.
     */
    public String execute(
            @Param String processDefId,
            @Param String activityDefId,
            @Param String successCriteria,
            @Param String successActionName,
            @Param String errorActionName,
            @Param String messageIdOutputVariable,
            @Param String statusOutputVariable,
            org.apache.log4j.Logger taskLog
    ) {
        try {
            // Only activities in RUNNING or NOT_STARTED state are checked; activities in any other
            // state are left out.
            List<Activity> activities = activityFinder.findActivities(
                    processDefId,
                    activityDefId,
                    Arrays.asList(ActivityState.RUNNING, ActivityState.NOT_STARTED),
                    new String[0]
            );
            taskLog.debug(MessageFormat.format("Found {0} activities.", activities.size()));
            // An empty match is not an error: the run logs a warning and returns that message
            // instead of an all-zero summary.
            if (activities.isEmpty()) {
                String noActivitiesFound = "No activities found.";
                taskLog.warn(noActivitiesFound);
                return noActivitiesFound;
            }
            // A new instance per execution, so tallies never carry over between runs.
            SentMessagesProcessingResultDto sentMessagesProcessingResultDto = new SentMessagesProcessingResultDto();
            for (Activity activity : activities) {
                try {
                    // Parsed inside the loop, so it repeats for every activity. An unknown name
                    // throws IllegalArgumentException and a null one throws NullPointerException.
                    // Neither is a ProcessingException, so the first activity ends the whole run
                    // through the outer handler with nothing counted.
                    SuccessCriteria criteria = SuccessCriteria.valueOf(successCriteria);
                    SentMessageStatus sentMessageStatus = processingService.checkMessageStatus(
                            successActionName,
                            errorActionName,
                            messageIdOutputVariable,
                            statusOutputVariable,
                            criteria,
                            activity,
                            taskLog
                    );

                    // Maps each returned status to one counter; a null status would throw
                    // NullPointerException from the switch and abort the run through the outer
                    // handler.
                    switch (sentMessageStatus) {
                        case COMPLETED:
                            sentMessagesProcessingResultDto.increaseSuccessesCount();
                            break;
                        case PENDING:
                            sentMessagesProcessingResultDto.increasePendingCount();
                            break;
                        case ERROR:
                            sentMessagesProcessingResultDto.increaseFailuresCount();
                            break;
                    }

                } catch (ProcessingException e) {
                    // A ProcessingException fails only this activity: it is logged to both logs,
                    // counted as an error, and the loop moves on.
                    taskLog.error(e.getMessage());
                    log.error(e.getMessage(), e);
                    sentMessagesProcessingResultDto.increaseFailuresCount();
                }
            }
            // For example, five activities with three COMPLETED, one PENDING and one
            // ProcessingException give "Success: 3, Pending: 1, Error: 1".
            String summary = MessageFormat.format("Success: {0}, Pending: {1}, Error: {2}",
                    sentMessagesProcessingResultDto.getSuccessesCount(),
                    sentMessagesProcessingResultDto.getPendingCount(),
                    sentMessagesProcessingResultDto.getFailuresCount()
            );
            taskLog.info(summary);
            return summary;

        } catch (Exception e) {
            // Any other exception is logged to both logs and rethrown. Because execute declares no
            // checked exceptions, the precise rethrow compiles only because everything reaching
            // here is unchecked.
            log.error(e.getMessage(), e);
            taskLog.error(e.getMessage(), e);
            throw e;
        }
    }
}
