package com.valdador.plugin.autotasktransfer.service;

import com.valdador.plugin.autotasktransfer.server.ActivityToTransfer;
import com.valdador.pwfl.workflow.activity.ActivityType;
import com.valdador.pwfl.workflow.process.ProcessType;

import java.util.List;
import java.util.Map;

/**
 * The server's processes and activities as the transfer rules see them. A process or activity
 * definition id "*" stands for every one.
 */
public interface TaskTransferService {

	/**
	 * The open activities of the definitions that have users assigned and whose term started at
	 * deltaTerm (epoch millis) or before: at their last transfer, or else at their creation. The
	 * activities returned are recorded as transferred now.
	 */
	List<ActivityToTransfer> getActivities(String processDefId, String activityDefId, Long deltaTerm);

	/** The activity's name, or the activity definition id when the server has no such activity. */
	String getActivityName(String processDefId, String activityDefId);

	/** The process's name, or the process definition id when the server has no such process. */
	String getProcessName(String processDefId);

	Map<String, ProcessType> groupProcessesByProcessDefId();

	/** The activity definitions of each process definition, by activity definition id. */
	Map<String, Map<String, ActivityType>> groupActivitiesByProcessDefId();
}
