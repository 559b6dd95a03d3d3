/*
 * Defines a scheduled task that checks the status of sent messages for workflow activities waiting
 * at one step of one process. definition declares the task's id, five input parameters and five
 * optional output-variable parameters. execute finds the running or not-started activities for the
 * given process and activity definitions and passes each one, with the action and output-variable
 * names, to ProcessingService.updateSentMessageStatus. It counts each returned status as a
 * success, a pending message or an error, then logs the counts and returns them as the run's
 * result text.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks;

import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.sending.SentMessageStatus;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.sending.SentMessagesProcessingResultDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.sending.SuccessCriteria;
import com.valdador.plugin.plusedoreczenia.service.ProcessingException;
import com.valdador.plugin.plusedoreczenia.service.ProcessingService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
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
@ScheduledTaskScript("dist/plusedoreczenia/scheduledtasks/CheckMessageStatuses/pwe_dynamic_form.js")
public class CheckMessageStatuses {

    /**
     * Server log; errors are written both here and to the per-run taskLog passed into execute, so
     * they show up in the application log and in the task's own log.
     */
    private static final Logger log = LoggerFactory.getLogger(CheckMessageStatuses.class);

    @Autowired
    private ActivityFinder activityFinder;
    @Autowired
    private ProcessingService processingService;


    @Define
    public void definition(ScheduledTaskDefinitionBuilder scheduledTaskDefinitionBuilder) {
        // successCriteria is declared as a plain string defaulting to ACCEPTANCE.name(), because
        // execute turns it into a SuccessCriteria with valueOf; a configured value must match a
        // constant name exactly, case included.
        scheduledTaskDefinitionBuilder
                .id("plusedoreczenia.scheduledtasks.CheckMessageStatuses")
                .name("plusedoreczenia.scheduledtasks.CheckMessageStatuses.name")
                .description("plusedoreczenia.scheduledtasks.CheckMessageStatuses.desc")

                .parameter()
                .id("processDefId")
                .name("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.processDefId.name")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("activityDefId")
                .name("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.activityDefId.name")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("successCriteria")
                .name("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.successCriteria.name")
                .description("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.successCriteria.desc")
                .type(Types.STRING)
                .defaultValue(SuccessCriteria.ACCEPTANCE.name())
                .create()

                .parameter()
                .id("successActionName")
                .name("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.successActionName.name")
                .description("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.successActionName.desc")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("errorActionName")
                .name("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.errorActionName.name")
                .description("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.errorActionName.desc")
                .type(Types.STRING)
                .create()

                // OUTPUT PARAMETERS

                .parameter()
                .id("statusOutputVariable")
                .name("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.statusOutputVariable.name")
                .type(Types.STRING)
                .optional()
                .create()

                .parameter()
                .id("messageIdOutputVariable")
                .name("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.messageIdOutputVariable.name")
                .description("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.messageIdOutputVariable.desc")
                .type(Types.STRING)
                .optional()
                .create()

                .parameter()
                .id("submissionDateOutputVariable")
                .name("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.submissionDateOutputVariable.name")
                .description("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.submissionDateOutputVariable.desc")
                .type(Types.STRING)
                .optional()
                .create()

                .parameter()
                .id("receiptDateOutputVariable")
                .name("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.receiptDateOutputVariable.name")
                .description("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.receiptDateOutputVariable.desc")
                .type(Types.STRING)
                .optional()
                .create()

                .parameter()
                .id("threadIdOutputVariable")
                .name("plusedoreczenia.scheduledtasks.CheckMessageStatuses.param.threadIdOutputVariable.name")
                .type(Types.STRING)
                .optional()
                .create();
    }

    /**
     * Returns either the no-activities message or the counts summary. A ProcessingException costs
     * only one activity, but any other exception ends the run and is rethrown.
     */
    public String execute(@Param String processDefId,
                          @Param String activityDefId,
                          @Param String successCriteria,
                          @Param String successActionName,
                          @Param String errorActionName,
                          @Param String statusOutputVariable,
                          @Param String messageIdOutputVariable,
                          @Param String submissionDateOutputVariable,
                          @Param String receiptDateOutputVariable,
                          @Param String threadIdOutputVariable,
                          org.apache.log4j.Logger taskLog) {
        try {
            // Only activities in RUNNING or NOT_STARTED state are checked; activities in other
            // states for the same definitions are ignored.
            List<Activity> activities = activityFinder.findActivities(processDefId, activityDefId, Arrays.asList(ActivityState.RUNNING, ActivityState.NOT_STARTED));
            taskLog.debug(MessageFormat.format("Found {0} activities.", activities.size()));

            // With nothing to check, the run ends early with a warning and returns that message
            // instead of a zero-count summary.
            if (activities.isEmpty()) {
                String noActivitiesFound = "No activities found.";
                taskLog.warn(noActivitiesFound);
                return noActivitiesFound;
            }

            // A new counter holder for each run, so counts never carry over from earlier runs.
            SentMessagesProcessingResultDto sentMessagesProcessingResultDto = new SentMessagesProcessingResultDto();

            for (Activity activity : activities) {
                try {
                    // Parsed again for every activity. An unknown name throws
                    // IllegalArgumentException and a null one throws NullPointerException. Neither
                    // is a ProcessingException, so the first activity already ends the whole run
                    // through the outer catch.
                    SuccessCriteria criteria = SuccessCriteria.valueOf(successCriteria);
                    SentMessageStatus sentMessageStatus = processingService.updateSentMessageStatus(
                            successActionName,
                            errorActionName,
                            statusOutputVariable,
                            messageIdOutputVariable,
                            submissionDateOutputVariable,
                            receiptDateOutputVariable,
                            threadIdOutputVariable,
                            criteria,
                            activity,
                            taskLog);
                    // Each outcome raises exactly one counter; a status outside these three cases
                    // raises none, so the totals can add up to less than the number of activities.
                    switch (sentMessageStatus) {
                        case ERROR:
                            sentMessagesProcessingResultDto.increaseFailuresCount();
                            break;
                        case COMPLETED:
                            sentMessagesProcessingResultDto.increaseSuccessesCount();
                            break;
                        case PENDING:
                            sentMessagesProcessingResultDto.increasePendingCount();
                            break;
                    }
                } catch (ProcessingException e) {
                    // The failure stays with this activity: it is logged to both logs, counted as
                    // an error, and the loop goes on to the next activity.
                    taskLog.error(e.getMessage());
                    log.error(e.getMessage(), e);
                    sentMessagesProcessingResultDto.increaseFailuresCount();
                }
            }

            // Example: 3 completed, 1 pending and 2 failed give "Successes: 3, Pending: 1, Errors:
            // 2". MessageFormat uses the default locale, so 1234 may appear as 1,234.
            String summary = MessageFormat.format("Successes: {0}, Pending: {1}, Errors: {2}", sentMessagesProcessingResultDto.getSuccessesCount(), sentMessagesProcessingResultDto.getPendingCount(), sentMessagesProcessingResultDto.getFailuresCount());
            taskLog.info(summary);
            return summary;
        }catch (Exception e) {
            // Lookup failures, an invalid success criteria value and other exceptions not handled
            // per activity are logged here and rethrown unchanged to the caller.
            log.error(e.getMessage(), e);
            taskLog.error(e.getMessage(), e);
            throw e;
        }


    }
}
