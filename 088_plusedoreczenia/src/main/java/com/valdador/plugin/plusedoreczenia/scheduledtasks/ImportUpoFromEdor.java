/*
 * Registers a scheduled task that downloads a UPO for every running or not-started workflow
 * activity at one process and activity definition. definition declares the task's id, message
 * keys, category and nine parameters, and execute receives those parameter values by name on each
 * run. execute finds the activities, hands each one to ProcessingService.downloadUpo and tallies
 * the returned statuses in an UpoProcessingResultDto. A failure for one activity is logged and
 * counted as an error so the loop goes on, while a failure outside the loop is logged and
 * rethrown. The run's result is a one-line summary that is also written to the task log.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks;

import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.upo.UpoProcessingResultDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.upo.UpoStatus;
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
@ScheduledTaskScript("dist/plusedoreczenia/scheduledtasks/ImportUpoFromEdor/pwe_dynamic_form.js")
public class ImportUpoFromEdor {

    /**
     * Application log that keeps full stack traces; for activity failures, the per-run taskLog
     * given to execute gets only the message.
     */
    private static final Logger log = LoggerFactory.getLogger(ImportUpoFromEdor.class);

    @Autowired
    private ActivityFinder activityFinder;

    @Autowired
    private ProcessingService processingService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // Each parameter id matches a @Param argument name of execute; all nine are declared
        // without optional(), and only executeDocumentClassActions is boolean.
        builder
                .id("plusedoreczenia.scheduledtasks.ImportUpoFromEdor")
                .name("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.name")
                .description("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.desc")
                .category(Categories.PLUS_E_DORECZENIA)
                .parameter().id("upoType").name("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.param.upoType.name")
                        .description("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.param.upoType.desc").type(Types.STRING).create()
                .parameter().id("upoFormat").name("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.param.upoFormat.name")
                        .description("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.param.upoFormat.desc").type(Types.STRING).create()
                .parameter().id("processDefId").name("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.param.processDefId.name")
                        .type(Types.STRING).create()
                .parameter().id("activityDefId").name("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.param.activityDefId.name")
                        .type(Types.STRING).create()
                .parameter().id("actionId").name("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.param.actionId.name")
                        .description("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.param.actionId.desc").type(Types.STRING).create()
                .parameter().id("documentClass").name("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.param.documentClass.name")
                        .type(Types.STRING).create()
                .parameter().id("documentClassIndexForEvidenceType").name("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.param.documentClassIndexForEvidenceType.name")
                        .type(Types.STRING).create()
                .parameter().id("documentClassIndexForMessageId").name("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.param.documentClassIndexForMessageId.name")
                        .type(Types.STRING).create()
                .parameter().id("executeDocumentClassActions").name("plusedoreczenia.scheduledtasks.ImportUpoFromEdor.param.executeDocumentClassActions.name")
                        .type(Types.BOOLEAN).create();
    }

    public String execute(@Param String upoType, @Param String upoFormat, @Param String processDefId, @Param String activityDefId,
                          @Param String actionId, @Param String documentClass, @Param String documentClassIndexForEvidenceType,
                          @Param String documentClassIndexForMessageId, @Param Boolean executeDocumentClassActions,
                                  org.apache.log4j.Logger taskLog) {
        try {
            // Only activities in the RUNNING or NOT_STARTED state are returned, so activities in
            // any other state are skipped.
            List<Activity> activities = activityFinder.findActivities(processDefId, activityDefId,
                    Arrays.asList(ActivityState.RUNNING, ActivityState.NOT_STARTED), new String[0]);
            // With nothing to process, the run ends early and returns this message instead of a
            // zero-count summary.
            if (activities.isEmpty()) {
                String noActivitiesFoundMessage = "No activities found.";
                taskLog.info(noActivitiesFoundMessage);
                return noActivitiesFoundMessage;
            }
            taskLog.debug(MessageFormat.format("Found {0} activities.", activities.size()));
            UpoProcessingResultDto upoProcessingResultDto = new UpoProcessingResultDto();
            for (Activity activity : activities) {
                try {
                    // upoType and upoFormat are parsed here, once per activity and inside the
                    // per-activity try. A misspelled value makes valueOf throw
                    // IllegalArgumentException, and a missing one makes it throw
                    // NullPointerException, for every activity; each activity is then counted as
                    // an error rather than the run failing.
                    UpoStatus upoStatus = processingService.downloadUpo(activity, UpoType.valueOf(upoType), UpoFormat.valueOf(upoFormat),
                            actionId, documentClass, documentClassIndexForEvidenceType, documentClassIndexForMessageId,
                            executeDocumentClassActions, taskLog);
                    // Switching on a null status throws NullPointerException, which the catch
                    // below turns into a failure count.
                    switch (upoStatus) {
                        case SUCCESS:
                            upoProcessingResultDto.increaseSuccessesCount();
                            break;
                        case PENDING:
                            upoProcessingResultDto.increasePendingCount();
                            break;
                        case ERROR:
                            upoProcessingResultDto.increaseFailuresCount();
                            break;
                    }
                } catch (Exception e) {
                    // The stack trace goes only to the application log; the task log records just
                    // the message, and the activity still counts as a failure.
                    log.error(e.getMessage(), e);
                    taskLog.error(e.getMessage());
                    upoProcessingResultDto.increaseFailuresCount();
                }
            }
            // Example: with three activities, where downloadUpo returns SUCCESS twice and one call
            // throws, the summary is "Successes: 2, Pending: 0, Errors: 1".
            String summary = MessageFormat.format("Successes: {0}, Pending: {1}, Errors: {2}",
                    upoProcessingResultDto.getSuccessesCount(), upoProcessingResultDto.getPendingCount(),
                    upoProcessingResultDto.getFailuresCount());
            taskLog.info(summary);
            return summary;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            taskLog.error(e.getMessage(), e);
            // Rethrowing makes the run end with the exception instead of a summary, after it has
            // been recorded in both logs.
            throw e;
        }
    }
}
