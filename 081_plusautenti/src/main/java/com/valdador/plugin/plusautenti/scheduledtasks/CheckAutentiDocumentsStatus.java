/*
 * Polls the signing service for the status of documents linked to open workflow activities and
 * writes the results back into each activity's context. execute turns the raw parameters into a
 * typed object, finds the open activities for the configured process and activity definitions, and
 * connects once, reconnecting every 20 minutes. It then runs each activity in either one-document
 * or many-document mode. Each mode reads the context, queries document info, attaches the signed
 * file when the status is COMPLETED, writes ';'-joined values through setValueInContext, and ends
 * with acceptOrUpdateActivity, whose returned status sets the pause before the next activity. The
 * taskLog field is assigned at the start of execute and is then used by debug and
 * setValueInContext, so both depend on execute having run first.
 */
package com.valdador.plugin.plusautenti.scheduledtasks;

import com.talrarex.util.scheduledTasks.AbstractAdvancedTask;
import com.valdador.plugin.plusautenti.Categories;
import com.valdador.plugin.plusautenti.clientapi.service.AutentiApiService;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;
import com.valdador.plugin.plusautenti.configuration.service.AutentiPCMConfig;
import com.valdador.plugin.plusautenti.scheduledtasks.dto.AutentiDocumentInfo;
import com.valdador.plugin.plusautenti.scheduledtasks.dto.CheckStatusDocumentsParameters;
import com.valdador.plugin.plusautenti.scheduledtasks.dto.CheckStatusDocumentsReturnData;
import com.valdador.plugin.plusautenti.scheduledtasks.enums.DocumentStatus;
import com.valdador.plugin.plusautenti.scheduledtasks.service.CheckDocumentService;
import com.valdador.plugin.plusautenti.scheduledtasks.util.ScheduledTaskUtil;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The annotations register the class as a scheduled task with a companion script, and Spring
 * injects the services declared below.
 */
@ScheduledTask
@ScheduledTaskScript(value = "scripts/scheduledtasks/CheckAutentiDocumentsStatus/scheduled_task_script.js")
public class CheckAutentiDocumentsStatus extends AbstractAdvancedTask {
    private static final Logger log = LoggerFactory.getLogger(CheckAutentiDocumentsStatus.class);
    private static final String SCHEDULED_TASK_ID = "plusautenti.scheduledTask.CheckAutentiDocumentsStatus";
    /**
     * Multi-value context variables are stored as one string joined with this separator. Splits
     * use limit -1, so trailing empty entries are kept: "a;" becomes ["a", ""].
     */
    private static final String ROW_SEPARATOR = ";";
    /**
     * 20 * 60 * 1000 = 1,200,000 ms. It is checked before each activity rather than by a timer, so
     * a reconnect can only happen between activities.
     */
    private static final long RECONNECT_INTERVAL_MS = 20 * 60 * 1000;   // 20min
    /**
     * This is the pause after an activity whose status is not COMPLETED; a COMPLETED status waits
     * 16,000 ms instead.
     */
    private static final long TIME_BETWEEN_REQUESTS_MS = 8000;   // 8sec
    @Autowired
    CheckDocumentService checkDocumentTools;
    @Autowired
    ActivityService activityService;
    @Autowired
    ProcessService processService;
    @Autowired
    DocumentClassService documentClassService;
    @Autowired
    AutentiApiService autentiApiService;
    @Autowired
    AutentiPCMConfig autentiPCMConfiguration;

    /**
     * Per-run logger supplied by the platform to execute; it stays null until execute first
     * assigns it.
     */
    private org.apache.log4j.Logger taskLog;

    /**
     * Registers the task id, name and description message keys derived from that id, the category,
     * and the cancel option, then declares fifteen parameters by name and type.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id(SCHEDULED_TASK_ID)
                .name(SCHEDULED_TASK_ID + ".name")
                .description(SCHEDULED_TASK_ID + ".desc")
                .category(new Category[]{Categories.PLUS_AUTENTI})
                .cancelable();

        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "pcmConfigurationId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "processDefId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "activityDefId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "actionId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "moreThanOneAutentiIdInProcess", Types.BOOLEAN);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "autentiDocIdVariable", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "documentStatusVariable", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "emailsVariableId", Types.STRING);
        // Unlike the other parameters, these two output-variable names pass two extra true flags
        // to addNewParameter.
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "emailsOutVariableId", Types.STRING, true, true);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "autentiDocIdOutVariable", Types.STRING, true, true);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "userStatusVariableId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "rejectionCommentVariableId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "signedDocumentClassName", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "documentClassAutentiIdIdxName", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "saveAsNewVersionIfAutentiIdExist", Types.BOOLEAN);
    }

    /**
     * Returns a plain-text summary, for example "3 activity processed without errors" or "2
     * activity processed, 1 errors" followed by an Errors section with one line per failure.
     */
    public String execute(Parameters parameters, org.apache.log4j.Logger taskLog) throws Exception {
        this.taskLog = taskLog;
        debug("Start scheduledTask: " + SCHEDULED_TASK_ID);
        int processedActivities = 0;
        int errorCount = 0;
        StringBuilder errorSummary = new StringBuilder();

        // The raw parameters are converted first because the activity query and every later step
        // read from the typed object.
        CheckStatusDocumentsParameters appParameters = checkDocumentTools.buildParametersObject(parameters);
        List<Activity> openActivities = checkDocumentTools.findOpenActivities(appParameters.getProcessDefId(), appParameters.getActivityDefId());
        debug("Found " + openActivities.size() + " tasks.");

        // With no open activities, no config lookup or connection happens, and the result is "0
        // activity processed without errors".
        if (!openActivities.isEmpty()) {
            AutentiConnectionConfig autentiConfig = autentiPCMConfiguration.getAutentiConfig(appParameters.getPcmConfigurationId());
            autentiApiService.connect(autentiConfig);
            // Time is taken after connect returns, so the interval runs from the end of the last
            // connection.
            long lastConnectTime = System.currentTimeMillis();

            for (int i = 0; i < openActivities.size(); i++) {
                Activity activity = openActivities.get(i);
                try {
                    // reconnect
                    long currentTime = System.currentTimeMillis();
                    // Example: with a connect at t=0, an activity reached at t=1,250,000 ms gives
                    // a difference of at least 1,200,000, so the service reconnects and the clock
                    // resets.
                    if (currentTime - lastConnectTime >= RECONNECT_INTERVAL_MS) {
                        debug("Reconnect");
                        autentiApiService.connect(autentiConfig);
                        lastConnectTime = currentTime;
                    }

                    debug("Update activity: " + activity.getActivityId());
                    DocumentStatus documentStatus;
                    // The flag chooses whether the id variable holds one id or several ';'-joined
                    // ids.
                    if (appParameters.isMoreThanOneAutentiIdInProcess()) {
                        documentStatus = updateActivityWithManyAutentiDocuments(activity, appParameters, autentiConfig);
                    } else {
                        documentStatus = updateActivityWithOneAutentiDocument(activity, appParameters, autentiConfig);
                    }
                    // The counter is incremented before the sleep. If the sleep itself throws, the
                    // same activity is also counted as an error. A null status from the
                    // one-document path is not COMPLETED, so it gets the shorter pause.
                    processedActivities++;

                    // wait between requests
                    Thread.sleep(documentStatus == DocumentStatus.COMPLETED ? 8 * 2 * 1000 : TIME_BETWEEN_REQUESTS_MS);

                } catch (Exception e) {
                    // Catching Exception keeps the loop going, so one failing activity does not
                    // stop the others. The message goes to both logs and into the returned
                    // summary.
                    errorCount++;
                    String msg = "Error while processing activity " + activity.getActivityId() + ": " + e.getClass().getSimpleName() + " - " + e.getMessage();
                    taskLog.error(msg, e);
                    log.error(msg, e);
                    errorSummary.append(msg).append("\n");
                }
            }
        }

        StringBuilder result = new StringBuilder();
        result.append(processedActivities).append(" activity processed");
        if (errorCount > 0) {
            result.append(", ").append(errorCount).append(" errors\n")
                    .append("Errors:\n").append(errorSummary);
        } else {
            result.append(" without errors");
        }
        return result.toString();
    }

    private DocumentStatus updateActivityWithManyAutentiDocuments(Activity activity, CheckStatusDocumentsParameters appParameters,
                                                                 AutentiConnectionConfig autentiConfig) throws Exception {
        // The context map is changed in place below and then handed to acceptOrUpdateActivity.
        Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
        // Example: "id1;;id2" gives ["id1", "", "id2"], and the blank middle entry is skipped by
        // the check below.
        List<String> autentiDocIds = Arrays.asList(activityContext.get(appParameters.getAutentiDocIdVariable()).toString().split(ROW_SEPARATOR, -1));
        CheckStatusDocumentsReturnData checkStatusDocumentsReturnData = new CheckStatusDocumentsReturnData();

        for (int i = 0; i < autentiDocIds.size(); i++) {
            String autentiDocId = autentiDocIds.get(i);
            if (!StringUtils.isBlank(autentiDocId)) {
                // The signer email variable is split again for each non-blank id, so every
                // document in the activity is queried with the same email list.
                List<String> signerEmails = Arrays.asList(activityContext.get(appParameters.getEmailsVariableId()).toString().split(ROW_SEPARATOR, -1));
                AutentiDocumentInfo autentiDocumentInfo = checkDocumentTools.getAutentiDocumentInfo(autentiDocId, autentiConfig, signerEmails);

                debug(activity.getActivityId() + ", AutentiDocId: " + autentiDocId + ", STATUS: " + autentiDocumentInfo.getDocumentStatus());
                // The status list gets one entry per queried document, and that whole list later
                // decides acceptOrUpdateActivity's outcome.
                checkStatusDocumentsReturnData.getDocumentStatusList().add(i, autentiDocumentInfo.getDocumentStatus());
                // Emails and document ids are appended in parallel so the two output lists line up
                // index by index: two emails for "id1" add "id1" twice.
                checkStatusDocumentsReturnData.getEmailOut().addAll(signerEmails);
                checkStatusDocumentsReturnData.getAutentiDocIdsOut().addAll(Collections.nCopies(signerEmails.size(), autentiDocId));
                checkStatusDocumentsReturnData.getSignStatusList().addAll(autentiDocumentInfo.getSignerStatusArray());
                checkStatusDocumentsReturnData.getRejectionComment().addAll(autentiDocumentInfo.getRejectionCommentArray());

                // The status is a string, so it is compared with the enum constant's name.
                if (autentiDocumentInfo.getDocumentStatus().equals(DocumentStatus.COMPLETED.name())) {
                    checkDocumentTools.addSignedDocumentToActivity(activity,
                            appParameters.getSignedDocumentClassName(),
                            appParameters.getDocumentClassAutentiIdIdxName(),
                            appParameters.isSaveAsNewVersionIfAutentiIdExist(),
                            autentiConfig,
                            autentiDocId);
                    debug("The signed document has been added to the task");
                }
            }
        }

        // Context variables are written once, after every document has been checked, so their
        // joined values follow the order of the ids.
        updateContext(appParameters, activityContext, checkStatusDocumentsReturnData);

        // The activity's outcome is decided from every document status together, not from any
        // single one.
        return checkDocumentTools.acceptOrUpdateActivity(activity, appParameters.getActionId(), activityContext, checkStatusDocumentsReturnData.getDocumentStatusList());
    }

    /**
     * The many-document variant writes five variables, and its emails go to the emails output
     * variable rather than back into emailsVariableId.
     */
    private void updateContext(CheckStatusDocumentsParameters appParameters, Map<String, Object> activityContext, CheckStatusDocumentsReturnData checkStatusDocumentsReturnData) {
        setValueInContext(activityContext, appParameters.getUserStatusVariableId(), String.join(ROW_SEPARATOR, checkStatusDocumentsReturnData.getSignStatusList()));
        setValueInContext(activityContext, appParameters.getRejectionCommentVariableId(), String.join(ROW_SEPARATOR, checkStatusDocumentsReturnData.getRejectionComment()));
        setValueInContext(activityContext, appParameters.getDocumentStatusVariable(), String.join(ROW_SEPARATOR, checkStatusDocumentsReturnData.getDocumentStatusList()));
        setValueInContext(activityContext, appParameters.getAutentiDocIdOutVariable(), String.join(ROW_SEPARATOR, checkStatusDocumentsReturnData.getAutentiDocIdsOut()));
        setValueInContext(activityContext, appParameters.getEmailsOutVariableId(), String.join(ROW_SEPARATOR, checkStatusDocumentsReturnData.getEmailOut()));
    }

    /**
     * A blank key means that optional variable was not configured and is skipped silently. A key
     * missing from the context logs a warning and leaves the map unchanged, so new variables are
     * never created here.
     */
    private void setValueInContext(Map<String, Object> activityContext, String key, Object value) {
        if (StringUtils.isBlank(key)) return;

        if (activityContext.containsKey(key)) {
            activityContext.put(key, value);
        } else {
            taskLog.warn("Variable " + key + " does not exist in the task context\n");
        }
    }

    /**
     * Handles a context variable holding a single document id and returns the status from
     * acceptOrUpdateActivity, or null when no id is set.
     */
    private DocumentStatus updateActivityWithOneAutentiDocument(Activity activity, CheckStatusDocumentsParameters appParameters,
                                                            AutentiConnectionConfig autentiConfig) throws Exception {
        Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
        String autentiDocId = (String) activityContext.get(appParameters.getAutentiDocIdVariable());

        // An empty id returns null before any remote call, and execute still counts the activity
        // as processed.
        if (autentiDocId.isEmpty()) {
            debug("No autentiId in process: " + activity.getProcessId());
            return null;
        }
        // The ';'-joined signer emails are passed along so the lookup can report a status per
        // signer.
        List<String> signerEmails = Arrays.asList(activityContext.get(appParameters.getEmailsVariableId()).toString().split(ROW_SEPARATOR, -1));
        AutentiDocumentInfo autentiDocumentInfo = checkDocumentTools.getAutentiDocumentInfo(autentiDocId, autentiConfig, signerEmails);

        debug(activity.getActivityId() + ", AutentiDocId: " + autentiDocId + ", STATUS: " + autentiDocumentInfo.getDocumentStatus());

        // When the status is COMPLETED, the signed file is attached before the context is updated
        // and the activity is handed on.
        if (autentiDocumentInfo.getDocumentStatus().equals(DocumentStatus.COMPLETED.name())) {
            checkDocumentTools.addSignedDocumentToActivity(activity,
                    appParameters.getSignedDocumentClassName(),
                    appParameters.getDocumentClassAutentiIdIdxName(),
                    appParameters.isSaveAsNewVersionIfAutentiIdExist(),
                    autentiConfig,
                    autentiDocId);
            debug("The signed document has been added to the task");
        }

        // This resolves to the AutentiDocumentInfo overload below, not the multi-document one.
        updateContext(appParameters, activityContext, autentiDocumentInfo);
        // Unlike the many-document path, a single status string decides the outcome here.
        return checkDocumentTools.acceptOrUpdateActivity(activity, appParameters.getActionId(), activityContext, autentiDocumentInfo.getDocumentStatus());
    }

    /**
     * The single-document variant overwrites the emailsVariableId input variable with the emails
     * reported by the document info. The joined status is just that one status string.
     */
    private void updateContext(CheckStatusDocumentsParameters appParameters, Map<String, Object> activityContext, AutentiDocumentInfo autentiDocumentInfo) {
        setValueInContext(activityContext, appParameters.getEmailsVariableId(), String.join(ROW_SEPARATOR, autentiDocumentInfo.getSignerEmailsArray()));
        setValueInContext(activityContext, appParameters.getUserStatusVariableId(), String.join(ROW_SEPARATOR, autentiDocumentInfo.getSignerStatusArray()));
        setValueInContext(activityContext, appParameters.getRejectionCommentVariableId(), String.join(ROW_SEPARATOR, autentiDocumentInfo.getRejectionCommentArray()));
        setValueInContext(activityContext, appParameters.getDocumentStatusVariable(), String.join(ROW_SEPARATOR, autentiDocumentInfo.getDocumentStatus()));
    }

    /**
     * Writes each message to both the class logger and the per-run task log, so it needs taskLog
     * to be set.
     */
    private void debug(String s) {
        log.debug(s);
        taskLog.debug(s);
    }
}
