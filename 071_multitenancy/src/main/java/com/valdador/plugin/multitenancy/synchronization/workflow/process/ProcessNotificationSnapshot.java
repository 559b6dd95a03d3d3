/*
 * Captures a notification definition entity as a mutable bean: name, subject, condition settings,
 * the performer-recipient flag and a template path re-based onto a directory the caller gives.
 * fromEntity copies the scalar values and rewrites the path, while the activity names and
 * recipient snapshots are left as empty lists for other code to fill through the getters or
 * setters.
 */
package com.valdador.plugin.multitenancy.synchronization.workflow.process;

import com.google.common.collect.Lists;
import com.talrarex.database.NotificationDefTable;

import java.io.File;
import java.util.List;

public class ProcessNotificationSnapshot {
    private String name;
    private String subject;
    private String templatePath;
    private String conditionType;
    private String conditionVarName;
    private String conditionVal;
    private Boolean recipientPerformer;
    /**
     * Starts as an empty mutable list rather than null, so callers can add to the list returned by
     * getActivities directly; fromEntity never adds to it, and recipients below follows the same
     * rule.
     */
    private List<String> activities = Lists.newArrayList();
    private List<ProcessNotificationRecipientSnapshot> recipients = Lists.newArrayList();

    public static ProcessNotificationSnapshot fromEntity(NotificationDefTable notification, String pathToNotifications) {
        ProcessNotificationSnapshot snapshot = new ProcessNotificationSnapshot();
        snapshot.setName(notification.getName());
        snapshot.setSubject(notification.getSubject());
        snapshot.setConditionType(notification.getConditionType());
        snapshot.setConditionVarName(notification.getConditionVarName());
        snapshot.setConditionVal(notification.getConditionVal());
        snapshot.setRecipientPerformer(notification.getRecipientPerformer());
        // Only the last name segment of the stored template path is kept and any directory part is
        // dropped; for example a stored path of a/b/mail.html with pathToNotifications set to
        // notifications gives notifications/mail.html. new File throws NullPointerException when
        // the stored path is null.
        File notifsCatalog = new File(notification.getTemplatePath());
        snapshot.setTemplatePath(pathToNotifications + '/' + notifsCatalog.getName());

        return snapshot;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    public String getConditionVarName() {
        return conditionVarName;
    }

    public void setConditionVarName(String conditionVarName) {
        this.conditionVarName = conditionVarName;
    }

    public String getConditionVal() {
        return conditionVal;
    }

    public void setConditionVal(String conditionVal) {
        this.conditionVal = conditionVal;
    }

    public Boolean getRecipientPerformer() {
        return recipientPerformer;
    }

    public void setRecipientPerformer(Boolean recipientPerformer) {
        this.recipientPerformer = recipientPerformer;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes to it show up in this
     * snapshot.
     */
    public List<String> getActivities() {
        return activities;
    }

    public void setActivities(List<String> activities) {
        this.activities = activities;
    }

    public List<ProcessNotificationRecipientSnapshot> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<ProcessNotificationRecipientSnapshot> recipients) {
        this.recipients = recipients;
    }
}
