/*
 * Runs a scheduled task that finds workflow activities of one process and activity definition in
 * the RUNNING or NOT_STARTED state and asks ProcessingService.downloadUpo to handle each one. The
 * type and format parameters are converted to UpoType and UpoFormat. Each activity's result,
 * SUCCESS, PENDING or ERROR, is counted in a UpoProcessingResultDto, and the counts are returned
 * as a one-line summary. An exception for one activity is counted as an error and the loop moves
 * on, while a failure in the activity lookup is logged and rethrown.
 */
package com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks;

import com.valdador.plugin.plusedoreczeniaasseco.Categories;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto.upo.UpoProcessingResultDto;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto.upo.UpoStatus;
import com.valdador.plugin.plusedoreczeniaasseco.service.ProcessingService;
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
@ScheduledTaskScript("dist/plusedoreczeniaasseco/scheduledtasks/ImportUpo/pwe_dynamic_form.js")
public class ImportUpo {

    private static final Logger log = LoggerFactory.getLogger(ImportUpo.class);

    @Autowired
    private ActivityFinder activityFinder;

    @Autowired
    private ProcessingService processingService;

    /**
     * Registers nine parameters, none marked optional. upoType and upoFormat must exactly name
     * UpoType and UpoFormat constants, and actionId, the document class and the two index names
     * are passed through to downloadUpo as given.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("plusedoreczeniaasseco.scheduledtasks.ImportUpo")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportUpo.name")
                .description("plusedoreczeniaasseco.scheduledtasks.ImportUpo.desc")
                .category(Categories.PLUS_E_DORECZENIA_ASSECO)
                .parameter()
                .id("upoType")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportUpo.param.upoType.name")
                .description("plusedoreczeniaasseco.scheduledtasks.ImportUpo.param.upoType.desc")
                .type(Types.STRING).create()
                .parameter()
                .id("upoFormat")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportUpo.param.upoFormat.name")
                .description("plusedoreczeniaasseco.scheduledtasks.ImportUpo.param.upoFormat.desc")
                .type(Types.STRING).create()
                .parameter()
                .id("processDefId")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportUpo.param.processDefId.name")
                .type(Types.STRING).create()
                .parameter()
                .id("activityDefId")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportUpo.param.activityDefId.name")
                .type(Types.STRING).create()
                .parameter()
                .id("actionId")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportUpo.param.actionId.name")
                .description("plusedoreczeniaasseco.scheduledtasks.ImportUpo.param.actionId.desc")
                .type(Types.STRING).create()
                .parameter()
                .id("documentClass")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportUpo.param.documentClass.name")
                .type(Types.STRING).create()
                .parameter()
                .id("documentClassIndexForEvidenceType")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportUpo.param.documentClassIndexForEvidenceType.name")
                .type(Types.STRING).create()
                .parameter()
                .id("documentClassIndexForMessageId")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportUpo.param.documentClassIndexForMessageId.name")
                .type(Types.STRING).create()
                .parameter()
                .id("executeDocumentClassActions")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportUpo.param.executeDocumentClassActions.name")
                .type(Types.BOOLEAN).create();
    }

    public String execute(@Param String upoType,
                          @Param String upoFormat,
                          @Param String processDefId,
                          @Param String activityDefId,
                          @Param String actionId,
                          @Param String documentClass,
                          @Param String documentClassIndexForEvidenceType,
                          @Param String documentClassIndexForMessageId,
                          @Param Boolean executeDocumentClassActions,
                          org.apache.log4j.Logger taskLog) {
        try {
            // Only activities in these two states are picked up; the trailing empty array is
            // passed as the lookup's last argument.
            List<Activity> activities = activityFinder.findActivities(
                    processDefId,
                    activityDefId,
                    Arrays.asList(ActivityState.RUNNING, ActivityState.NOT_STARTED),
                    new String[]{});

            // With nothing to do, the task returns early with a fixed message instead of the
            // counts summary.
            if (activities.isEmpty()) {
                String noActivitiesFoundMessage = "No activities found.";
                taskLog.info(noActivitiesFoundMessage);
                return noActivitiesFoundMessage;
            }

            taskLog.debug(MessageFormat.format("Found {0} activities.", activities.size()));
            UpoProcessingResultDto upoProcessingResultDto = new UpoProcessingResultDto();

            for (Activity activity : activities) {
                try {
                    // The parameters are converted inside the per-activity try block. An invalid
                    // or null upoType or upoFormat therefore throws here for every activity, and
                    // each one is counted as an error instead of the run stopping.
                    UpoStatus upoStatus = processingService.downloadUpo(
                            activity,
                            UpoType.valueOf(upoType),
                            UpoFormat.valueOf(upoFormat),
                            actionId,
                            documentClass,
                            documentClassIndexForEvidenceType,
                            documentClassIndexForMessageId,
                            executeDocumentClassActions,
                            taskLog);

                    // A null status makes the switch throw NullPointerException, which the catch
                    // below counts as an error. A constant outside these three cases would change
                    // no counter.
                    switch (upoStatus) {
                        case SUCCESS -> upoProcessingResultDto.increaseSuccessesCount();
                        case PENDING -> upoProcessingResultDto.increasePendingCount();
                        case ERROR -> upoProcessingResultDto.increaseFailuresCount();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    taskLog.error(e.getMessage());
                    upoProcessingResultDto.increaseFailuresCount();
                }
            }

            // For example, four activities with three successes and one pending give: Success: 3,
            // Pending: 1, Errors: 0.
            String summary = MessageFormat.format(
                    "Success: {0}, Pending: {1}, Errors: {2}",
                    upoProcessingResultDto.getSuccessesCount(),
                    upoProcessingResultDto.getPendingCount(),
                    upoProcessingResultDto.getFailuresCount());
            taskLog.info(summary);

            return summary;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            taskLog.error(e.getMessage(), e);
            throw e;
        }
    }
}
