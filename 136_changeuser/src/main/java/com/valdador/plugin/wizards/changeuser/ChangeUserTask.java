/*
 * Reassigns a single workflow activity to a new user as one step of a wizard run. The constructor
 * takes a snapshot of the activity's current assignees and state in a Shark transaction. execute
 * then rebuilds and stores the activity and process contexts, performs the transfer, and records
 * an optional comment. When no old user was given, the snapshot supplies the "previous user" text
 * in the comment and the audit parameters.
 */
package com.valdador.plugin.wizards.changeuser;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.talrarex.util.SharkFunctions;
import com.valdador.plugin.wizards.execution.state.SimpleTaskExecutionState;
import com.valdador.plugin.wizards.execution.state.TaskExecutionState;
import com.valdador.plugin.wizards.execution.task.TaskContext;
import com.valdador.plugin.wizards.execution.task.WizardTask;
import com.valdador.plugin.wizards.util.ActivityContextDto;
import com.valdador.plugin.wizards.util.ActivityContextUtil;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.transaction.support.TransactionWrapper;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SharkUtils;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.transfer.TransferActivityService;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfmodel.WfActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeUserTask implements WizardTask {

    private static final Logger log = LoggerFactory.getLogger(ChangeUserTask.class);

    private String processId;

    private String activityId;

    private String oldUserLogin;

    private String newUserLogin;

    private String comment;

    private List<String> currentAssignmentsLogins = new ArrayList<>();

    private String currentActivityState;

    public ChangeUserTask(String processId, String activityId, String oldUserLogin, String newUserLogin, String comment) {
        this.processId = processId;
        this.activityId = activityId;
        this.oldUserLogin = oldUserLogin;
        this.newUserLogin = newUserLogin;
        this.comment = comment;

        // The snapshot is taken at construction, before execute changes anything, so it records
        // who was assigned before the transfer. If reading the state fails, the error is logged
        // and currentActivityState stays null. getPreviousUserName and getAuditTaskParams then
        // fall back to "-".
        TransactionWrapper.get().doInSharkTransaction(st -> {
            this.currentAssignmentsLogins = ServiceFactory.getActivityService().getAssignments(processId, activityId);

            WfActivity currentActivity = SharkFunctions
                    .GetWfActivity(st, SharkUtils.getExecutionAdministration(), processId, activityId);
            try {
                this.currentActivityState = currentActivity.state(st);
            } catch (BaseException e) {
                log.error("Błąd podczas pobierania statusu zadania", e.getLocalizedMessage());
            }
        });

    }

    @Override
    public String getTaskId() {
        return activityId;
    }

    @Override
    public TaskExecutionState.TaskExecutionStatus execute(SimpleTaskExecutionState status,
                                                          TaskContext taskContext) throws Exception {
        // The Hibernate transaction is opened inside the Shark transaction. This means the context
        // writes, the transfer and the comment all run within both transactions.
        return TransactionWrapper.get().doInSharkTransaction(st -> {
            return TransactionWrapper.get().doInHibernateTransaction(session -> {
                final ActivityService activityService = ServiceFactory.getActivityService();
                final ProcessService processService = ServiceFactory.getProcessService();

                // The activity context is rebuilt through ActivityContextUtil before the transfer.
                // Its activity part is then written to the activity, its process part to the process.
                final Map<String, Object> activityContext = activityService.getActivityContext(processId, activityId);
                ActivityContextDto preparedActivityContext = ActivityContextUtil
                        .prepareActivityContext(st, processId, activityId, activityContext);
                activityService.setActivityContext(processId, activityId, preparedActivityContext.getActivityContext());
                processService.setProcessContext(processId, preparedActivityContext.getProcessContext());

                final TransferActivityService transferActivityService = ServiceFactory.getTransferActivityService();
                // isBlank treats null, empty and whitespace-only logins alike. In that case the
                // transfer overload without a source user is used. Otherwise the transfer is made
                // from the named old user.
                if (StringUtils.isBlank(oldUserLogin)) {
                    transferActivityService
                            .transfer(processId, this.activityId, Sets.newHashSet(newUserLogin), true);
                } else {
                    transferActivityService
                            .transfer(processId, activityId, oldUserLogin, Sets.newHashSet(newUserLogin), true);
                }
                // The comment is added only after a successful transfer. Its author is the user
                // logged in to the task context, not the old or new assignee.
                this.addComment(taskContext.getLoggedUsername());
                return TaskExecutionState.TaskExecutionStatus.EXECUTED;
            });
        });
    }

    private void addComment(String currentUsername) {
        // A null or empty comment template means no comment record is created.
        if (StringUtils.isEmpty(this.comment)) {
            return;
        }
        Comment newComment = new Comment();
        newComment.setProcessId(this.processId);
        newComment.setActivityId(this.activityId);
        newComment.setUserId(currentUsername);
        newComment.setComment(prepareComment());
        newComment.setTimestamp(new Date().getTime());
        ServiceFactory.getCommentService().createComment(newComment, false);
    }

    private String prepareComment() {
        UserService userService = ServiceFactory.getUserService();
        ActivityService activityService = ServiceFactory.getActivityService();
        User oldUser = userService.getUser(this.oldUserLogin);
        User newUser = userService.getUser(this.newUserLogin);
        String activityName = activityService.getActivity(this.processId, this.activityId).getName();

        // Replaces the literal placeholders {activityName}, {oldUser} and {newUser}; the opening
        // brace is escaped because replaceAll takes a regex. For example, "Moved {activityName} to
        // {newUser}" becomes "Moved Review to Full Name (login)". When getUser returns null for
        // the old login, {oldUser} uses the snapshot of previous assignees instead.
        return this.comment.replaceAll("\\{activityName}", activityName)
                .replaceAll("\\{oldUser}", oldUser != null ? getUserName(oldUser) : getPreviousUserName())
                .replaceAll("\\{newUser}", getUserName(newUser));
    }

    /**
     * Uses the same label format as the controller: "Full Name (login)", "(login)" when the full
     * name is empty, or "-" for a null user.
     */
    private String getUserName(User user) {
        if (user != null) {
            String userName = user.getUserName();
            String fullName = user.getFullName();

            if (StringUtils.isEmpty(fullName)) {
                return "(" + userName + ")";
            }
            return fullName + " (" + userName + ")";
        }
        return "-";
    }

    /**
     * Needs a successful state read and at least one previous assignee, otherwise returns "-". Up
     * to five assignees are listed in full. With seven, for example, only the first five labels
     * are joined, followed by "...".
     */
    private String getPreviousUserName() {
        if (this.currentActivityState != null && this.currentAssignmentsLogins.size() > 0) {
            UserService userService = ServiceFactory.getUserService();
            if (this.currentAssignmentsLogins.size() <= 5) {
                return this.currentAssignmentsLogins.stream()
                        .map(login -> getUserName(userService.getUser(login))).collect(Collectors.joining(","));
            }
            return this.currentAssignmentsLogins.stream()
                    .limit(5).map(login -> getUserName(userService.getUser(login)))
                    .collect(Collectors.joining(", "))
                    + "...";
        }
        return "-";
    }

    @Override
    public Map<String, Object> getAuditTaskParams() {
        Object oldUser = "-";
        if (StringUtils.isNotBlank(oldUserLogin)) {
            oldUser = oldUserLogin;
        } else if (this.currentActivityState != null && !this.currentAssignmentsLogins.isEmpty()) {
            oldUser = this.currentAssignmentsLogins;
        }
        return ImmutableMap.of("changeuser_processId", processId,
                "changeuser_activityId", activityId,
                "changeuser_olduser", oldUser,
                "changeuser_newuser", newUserLogin);
    }
}
