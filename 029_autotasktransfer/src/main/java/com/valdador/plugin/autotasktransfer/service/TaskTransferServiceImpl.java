/*
 * Answers the transfer rules from the server's process and activity services. getActivities walks
 * every process definition and its activity definitions, keeps those a rule matches directly or
 * through "*", and for each open, assigned activity whose term began by deltaTerm returns an entry
 * and stamps its last transfer with now, in one transaction. The definition maps are rebuilt from
 * the services on each call, not cached.
 */
package com.valdador.plugin.autotasktransfer.service;

import com.valdador.plugin.autotasktransfer.dao.LastTransferInfoDao;
import com.valdador.plugin.autotasktransfer.entities.LastTransferInfo;
import com.valdador.plugin.autotasktransfer.server.ActivityToTransfer;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.activity.ActivityType;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("taskTransferService")
public class TaskTransferServiceImpl implements TaskTransferService {

	private static final String ALL = "*";
	private static final List<ActivityState> OPEN_STATES = Arrays.asList(ActivityState.NOT_STARTED, ActivityState.RUNNING,
			ActivityState.SUSPENDED);

	@Autowired
	private ProcessService processService;

	@Autowired
	private ActivityFinder activityFinder;

	@Autowired
	private ActivityService activityService;

	@Autowired
	private LastTransferInfoDao lastTransferInfoDao;

	@Override
	@Transactional
	public List<ActivityToTransfer> getActivities(String processDefId, String activityDefId, Long deltaTerm) {
		List<ActivityToTransfer> activities = new ArrayList<ActivityToTransfer>();
		// One timestamp for the whole run, so every activity stamped in this call gets the same
		// transfer time.
		Long now = DateTime.now().getMillis();
		Map<String, Map<String, ActivityType>> definitions = groupActivitiesByProcessDefId();
		for (String definitionProcessDefId : definitions.keySet()) {
			if (!matches(processDefId, definitionProcessDefId)) {
				continue;
			}
			for (String definitionActivityDefId : definitions.get(definitionProcessDefId).keySet()) {
				if (!matches(activityDefId, definitionActivityDefId)) {
					continue;
				}
				for (Activity activity : activityFinder.findActivities(definitionProcessDefId, definitionActivityDefId, OPEN_STATES)) {
					LastTransferInfo lastTransfer = lastTransferInfoDao.findOneByProperty("activityId", activity.getActivityId());
					Long createDate = activity.getCreatedTime().getTime();
					// The term starts at the last transfer if there is one, else at creation; e.g.
					// created at 1000, transferred at 5000, deltaTerm 4000: 5000 > 4000, so it is
					// skipped until deltaTerm reaches 5000.
					Long termStart = lastTransfer == null ? createDate : lastTransfer.getTransferDate();
					List<String> users = activityService.getAssignments(activity.getProcessId(), activity.getActivityId());
					// Skipped activities are not stamped below, so they keep their term start.
					if (termStart > deltaTerm || users.isEmpty()) {
						continue;
					}
					ActivityToTransfer activityToTransfer = new ActivityToTransfer();
					activityToTransfer.setProcessDefId(definitionProcessDefId);
					activityToTransfer.setProcessId(activity.getProcessId());
					activityToTransfer.setActivityId(activity.getActivityId());
					activityToTransfer.setCreateDate(createDate);
					// Null when never transferred before this call; the entry keeps the previous
					// date, not now.
					activityToTransfer.setLastTransferDate(lastTransfer == null ? null : lastTransfer.getTransferDate());
					users.forEach(activityToTransfer::addUser);
					activities.add(activityToTransfer);

					// The row is created on the first transfer and updated afterwards, so each
					// activity keeps one row and its next term counts from now.
					if (lastTransfer == null) {
						lastTransfer = new LastTransferInfo();
						lastTransfer.setProcessId(activity.getProcessId());
						lastTransfer.setActivityId(activity.getActivityId());
						lastTransfer.setTransferDate(now);
						lastTransferInfoDao.save(lastTransfer);
					} else {
						lastTransfer.setTransferDate(now);
						lastTransferInfoDao.update(lastTransfer);
					}
				}
			}
		}
		return activities;
	}

	@Override
	public String getActivityName(String processDefId, String activityDefId) {
		// An unknown process or activity falls back to the id itself, e.g. no "a9" in "p1" gives
		// "a9".
		Map<String, ActivityType> activities = groupActivitiesByProcessDefId().get(processDefId);
		ActivityType activityType = activities == null ? null : activities.get(activityDefId);
		return activityType == null ? activityDefId : activityType.getName();
	}

	@Override
	public String getProcessName(String processDefId) {
		ProcessType processType = groupProcessesByProcessDefId().get(processDefId);
		return processType == null ? processDefId : processType.getName();
	}

	@Override
	public Map<String, ProcessType> groupProcessesByProcessDefId() {
		Map<String, ProcessType> processes = new LinkedHashMap<String, ProcessType>();
		// Keyed by process definition id in the service's order; a later type with the same id
		// replaces an earlier one.
		for (ProcessType processType : processService.getAllProcessTypes(false)) {
			processes.put(processType.getProcessDefId(), processType);
		}
		return processes;
	}

	@Override
	public Map<String, Map<String, ActivityType>> groupActivitiesByProcessDefId() {
		Map<String, Map<String, ActivityType>> activities = new LinkedHashMap<String, Map<String, ActivityType>>();
		for (String processDefId : groupProcessesByProcessDefId().keySet()) {
			Map<String, ActivityType> activityTypes = new LinkedHashMap<String, ActivityType>();
			for (ActivityType activityType : processService.getActivityTypes(processDefId)) {
				activityTypes.put(activityType.getActivityDefId(), activityType);
			}
			activities.put(processDefId, activityTypes);
		}
		return activities;
	}

	/**
	 * "*" matches every definition, otherwise the ids must be equal; a null rule id matches
	 * nothing, as equals(null) is false.
	 */
	private static boolean matches(String ruleId, String definitionId) {
		return ALL.equals(ruleId) || definitionId.equals(ruleId);
	}
}
