// Stands in for the workflow server's HistoryVariable: one activity of a process's history, as the server's history view reads it.
package com.talrarex.util;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.activity.ActivityEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HistoryVariable {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private String processKey;
	private String processDefId;
	private String activityKey;
	private String activityDefId;
	private String activityName;
	private String activityState;
	private String user;
	private String activityPerformer;
	private String activityCreateTime;
	private String activityStartTime;
	private String activityFinishTime;
	private long actlaststatetime;
	private long actendtime;

	/** The process's activities, oldest first; an unknown process has none. */
	public static HistoryVariable[] getProcessHistory(String processId) {
		List<ActivityEntity> activities = new ArrayList<>();
		for (ActivityEntity activity : HostStore.get().activities().values()) {
			if (activity.getProcess() != null && activity.getProcess().getProcessId().equals(processId)) {
				activities.add(activity);
			}
		}
		activities.sort(Comparator.comparing(ActivityEntity::getCreatedTime, Comparator.nullsFirst(Comparator.naturalOrder())));
		List<HistoryVariable> history = new ArrayList<>();
		for (ActivityEntity activity : activities) {
			history.add(new HistoryVariable(activity));
		}
		return history.toArray(new HistoryVariable[0]);
	}

	private HistoryVariable(ActivityEntity activity) {
		processKey = activity.getProcess().getProcessId();
		processDefId = activity.getProcess().getProcessDefinition() == null ? null
				: activity.getProcess().getProcessDefinition().getProcessDefinitionId();
		activityKey = activity.getActivityId();
		activityDefId = activity.getActivityDefinitionId();
		activityName = activity.getName();
		activityState = activity.getState().getName();
		user = activity.getResourceId();
		activityPerformer = activity.getResourceId();
		activityCreateTime = format(activity.getCreatedTime());
		activityStartTime = format(activity.getStartedTime());
		activityFinishTime = activity.isOpen() ? null : format(activity.getLastStateTime());
		actlaststatetime = time(activity.getLastStateTime());
		// the moment the activity's current state began to be worked on: its start
		actendtime = time(activity.getStartedTime());
	}

	private static String format(Date date) {
		return date == null ? null : new SimpleDateFormat(TIME_FORMAT).format(date);
	}

	private static long time(Date date) {
		return date == null ? 0 : date.getTime();
	}

	public String getProcessKey() {
		return processKey;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public String getActivityKey() {
		return activityKey;
	}

	public String getActivityDefId() {
		return activityDefId;
	}

	public String getActivityName() {
		return activityName;
	}

	/** The engine's state name, e.g. open.running. */
	public String getActivityState() {
		return activityState;
	}

	public String getUser() {
		return user;
	}

	public String getActivityPerformer() {
		return activityPerformer;
	}

	public String getActivityCreateTime() {
		return activityCreateTime;
	}

	public String getActivityStartTime() {
		return activityStartTime;
	}

	public String getActivityFinishTime() {
		return activityFinishTime;
	}

	public long getActlaststatetime() {
		return actlaststatetime;
	}

	public long getActendtime() {
		return actendtime;
	}
}
