/*
 * Service contract for the per-task, per-key record of created processes. It covers lookup by key
 * and task id, listing a task's keys marked as created, and saving or updating a row from
 * scheduled-task info and a ProcessInfo result.
 */
package com.valdador.plugin.scheduldedtask.db.service;

import com.valdador.plugin.scheduldedtask.db.entities.CreatedProcesses;
import com.valdador.plugin.scheduldedtask.process.ProcessInfo;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.support.EditableService;

import java.util.List;

public interface CreatedProcessesService extends EditableService<CreatedProcesses, Long> {
	
	CreatedProcesses findOne(String key, Long taskId);

	void save(ScheduledTaskInstanceInfo scheduledTaskInfo, String key);

	List<CreatedProcesses> getAllCreatedProcessesByTaskId(Long taskId);

	void update(String processId, ScheduledTaskInstanceInfo scheduledTaskInfo, Boolean createdProcess, String key);

	void saveOrUpdateCreatedProcesses(boolean repeatCreateProcesses, ScheduledTaskInstanceInfo scheduledTaskInfo, ProcessInfo processInfo);

}
