/*
 * Reopens one closed process on a chosen activity as a wizard task. Execute checks admin rights
 * and the states of the process and activity, then starts a new activity from the old one inside a
 * Shark transaction. After that it stores an optional comment on the new activity. The constructor
 * captures the process id, activity id, assignee username and comment template. The wizard may
 * fill in the activity and comment later through the setters, before execute runs.
 */
package com.valdador.plugin.wizards.openprocess;

import com.google.common.collect.ImmutableMap;
import com.talrarex.database.DBManagement;
import com.talrarex.database.NotificationsTable;
import com.talrarex.util.SharkFunctions;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.wizards.execution.state.SimpleTaskExecutionState;
import com.valdador.plugin.wizards.execution.state.TaskExecutionState.TaskExecutionStatus;
import com.valdador.plugin.wizards.execution.task.TaskContext;
import com.valdador.plugin.wizards.execution.task.WizardTask;
import com.valdador.plugin.wizards.support.AdminRightCache;
import com.valdador.plugin.wizards.util.ActivityContextDto;
import com.valdador.plugin.wizards.util.ActivityContextUtil;
import com.valdador.pwfl.transaction.SharkTransactionManager;
import com.valdador.pwfl.transaction.TransactionManagerFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessState;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfmodel.WfActivity;
import org.enhydra.shark.api.client.wfmodel.WfProcess;
import org.enhydra.shark.api.client.wfservice.ExecutionAdministration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.Assert;

@SuppressWarnings("PMD.ExcessiveImports")
public class OpenProcessTask implements WizardTask {

    private static final Logger logger = LoggerFactory.getLogger(OpenProcessTask.class);

    private Plugin plugin;
    private String processId;
    private String activityId;
    /**
     * Assignee handed to startActivityFrom; it stays null when no user id was given.
     */
    private String username;
    private String comment;

    public OpenProcessTask(Plugin plugin, final String processId, final String activityId, final Long userId, final String comment) {
        Assert.notNull(plugin, "[Assertion failed] - this argument is required; it must not be null");
        Assert.notNull(processId, "[Assertion failed] - this argument is required; it must not be null");

        this.plugin = plugin;
        this.processId = processId;
        this.activityId = activityId;
        if (userId != null) {
            // The user service is called at construction, so the assignee name is fixed before the
            // task ever runs.
            this.username = ServiceFactory.getUserService().getUser(userId).getUserName();
        }
        this.comment = comment;
    }

    public OpenProcessTask(Plugin plugin, String processId) {
        // Starts with no activity, no assignee and an empty comment. The wizard fills in the
        // activity id and comment afterwards through the setters.
        this(plugin, processId, null, null, "");
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public TaskExecutionStatus execute(SimpleTaskExecutionState state, TaskContext taskContext) {
        ProcessService processService = ServiceFactory.getProcessService();
        ActivityService activityService = ServiceFactory.getActivityService();
        com.valdador.pwfl.workflow.process.Process process = processService.getProcess(processId);
        Locale locale = taskContext.getLocale();

        if (!AdminRightCache.hasAdminRight(taskContext.getLoggedUsername())) {
            state.setMessage(plugin.getMessage("openprocess.error.norights", locale));
            return TaskExecutionStatus.SKIPPED;
        } else if (process == null) {
            state.setMessage(plugin.getMessage("openprocess.error.processnotfound", locale, processId));
            return TaskExecutionStatus.FAILED;
        }

        ProcessState processState = process.getState();

        if (ProcessState.isOpen(processState)) {
            state.setMessage(plugin.getMessage("openprocess.error.processisopen", locale, processId));
            return TaskExecutionStatus.SKIPPED;
        } else if (activityId == null) {
            state.setMessage(plugin.getMessage("openprocess.error.noactivityinprocess", locale));
            return TaskExecutionStatus.SKIPPED;
        }

        Activity activity = activityService.getActivity(processId, activityId);
        if (activity == null) {
            state.setMessage(plugin.getMessage("openprocess.error.activitynotfound", locale, activityId));
            return TaskExecutionStatus.FAILED;
        }
        if (activity.isOpen()) {
            state.setMessage(plugin.getMessage("openprocess.error.activityisopen", locale, activityId));
            return TaskExecutionStatus.SKIPPED;
        }

        // The closed activity's context is read before the transaction, so its values can be
        // prepared and copied onto the new activity.
        Map<String, Object> activityContext = activityService.getActivityContext(processId, activityId);

        String newActivityId;
        String activityDefId = activity.getActivityDefinitionId();

        try {
            newActivityId = openProcessOnActivity(activityDefId, activityContext);

            // The comment author is the logged-in user, not the assignee chosen for the new
            // activity.
            String userId = taskContext.getLoggedUsername();
            addComment(newActivityId, userId);
        } catch (OpenTaskException e){
            state.setMessage(plugin.getMessage("openprocess.error.activityexecution", locale, activityId));
            return TaskExecutionStatus.FAILED;
        }

        return TaskExecutionStatus.EXECUTED;
    }

    private void addComment(String newActivityId, String username) {
        // A null or empty comment template means no comment is stored.
        if (StringUtils.isEmpty(comment)) {
            return;
        }
        Comment newComment = new Comment();
        newComment.setProcessId(processId);
        newComment.setActivityId(newActivityId);
        newComment.setUserId(username);
        newComment.setComment(prepareComment());
        newComment.setTimestamp(new Date().getTime());
        ServiceFactory.getCommentService().createComment(newComment, false);
    }

    /**
     * Opens the Shark transaction and connects as the default administrator. Inside it, the method
     * deletes every notification of the process, reopens the process and starts activityDefId with
     * the old activity as predecessor. It then writes the prepared context to the new activity and
     * the process, and returns the new activity id.
     */
    private String openProcessOnActivity(final String activityDefId, final Map<String, Object> activityContext) {
        ActivityService activityService = ServiceFactory.getActivityService();
        ProcessService processService = ServiceFactory.getProcessService();
        SharkTransactionManager mgr = TransactionManagerFactory.getSharkTransactionManager();
        TransactionTemplate tt = new TransactionTemplate(mgr);

        return (String) tt.execute(new TransactionCallback<String>() {
            @Override
            public String doInTransaction(TransactionStatus status) {
                try {
                    SharkTransaction st = mgr.getSharkTransaction();
                    ExecutionAdministration ea = Shark.getInstance().getAdminInterface().getExecutionAdministration();
                    // The administrator name and password are read from the Shark properties with
                    // any double quotes stripped.
                    String admin = Shark.getInstance().getProperties().getProperty("DEFAULT_ADMINISTRATOR_USERNAME").replaceAll("[\"]", "");
                    String password = Shark.getInstance().getProperties().getProperty("DEFAULT_ADMINISTRATOR_PASSWORD").replaceAll("[\"]", "");
                    ea.connect(st, admin, password, "KlientTestowy", null);
                    WfProcess wfProcess = SharkFunctions.GetWfProcess(ea, processId);
                    //usuwanie wszystkich powiadomień
                    DBManagement dbManagement = new DBManagement();
                    // Each notification of the process is deleted one at a time by its id.
                    ArrayList<NotificationsTable> alNotificationsTable = dbManagement.getNotificationsByProcessId(processId);
                    alNotificationsTable.forEach((notification) -> {
                        dbManagement.deleteNotificationsById(notification.getId().toString());
                    });
                    //end of usuwanie wszystkich powiadomień
                    wfProcess.reopen(st);
                    WfActivity previousActivity = ea.getActivity(st, processId, activityId);
                    // The new activity is started from the definition id, with the old activity
                    // given as its only predecessor, and assigned to username.
                    String startedActivityId = ea.startActivityFrom(st, processId, null, activityDefId, username, new WfActivity[]{previousActivity});

                    // Preparation splits the old activity's context into an activity part, written
                    // to the new activity, and a process part, written to the process.
                    ActivityContextDto preparedActivityContext = ActivityContextUtil.prepareActivityContext(st, processId, activityId, activityContext);
                    activityService.setActivityContext(processId, startedActivityId, preparedActivityContext.getActivityContext());
                    processService.setProcessContext(processId, preparedActivityContext.getProcessContext());
                    return startedActivityId;
                } catch(Exception e) {
                    logger.error("Error occurred while opening activity {} in process {}", activityDefId, processId, e);
                    // An unchecked exception thrown from the callback makes TransactionTemplate
                    // roll back before the exception reaches execute.
                    throw new OpenTaskException(e);
                }
            }
        });
    }

    @Override
    public String getTaskId() {
        // The process id serves as the task id.
        return processId;
    }

    /**
     * Replaces the {processName} and {activityName} placeholders with the names from the original
     * activity, not the new one. For example, "Reopened {processName} at {activityName}" for
     * process Invoice and activity Approve becomes "Reopened Invoice at Approve".
     */
    private String prepareComment() {
        ActivityService activityService = ServiceFactory.getActivityService();
        Activity activity = activityService.getActivity(processId, activityId, "process");
        String processName = activity.getProcess().getName();
        String activityName = activity.getName();
        return comment.replaceAll("\\{processName\\}", processName).replaceAll("\\{activityName\\}", activityName);
    }

    @Override
    public Map<String, Object> getAuditTaskParams() {
        // ImmutableMap.of rejects null values, so a missing activity or username is recorded as
        // "-". The process id is non-null because the constructor asserts it.
        return ImmutableMap.of("openprocess_processId", processId,
                "openprocess_activityId", Optional.ofNullable(activityId).orElse("-"),
                "openprocess_username", Optional.ofNullable(username).orElse("-"));
    }
}
