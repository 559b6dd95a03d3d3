/*
 * Records, per scheduled task and key, whether a process was created, reading and writing
 * CreatedProcesses rows through the injected DAO inside Spring transactions. Rows are found by the
 * key plus task id pair. saveOrUpdateCreatedProcesses inserts a row when none exists and otherwise
 * rewrites the existing one, while save and update split those two steps for callers that drive
 * them separately. The task id and name written to a row come from the ScheduledTaskInstanceInfo
 * passed in.
 */
package com.valdador.plugin.scheduldedtask.db.service;

import com.valdador.plugin.scheduldedtask.db.entities.CreatedProcesses;
import com.valdador.plugin.scheduldedtask.db.entities.CreatedProcessesDao;
import com.valdador.plugin.scheduldedtask.process.ProcessInfo;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.sql.Timestamp;
import java.util.List;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CreatedProcessesServiceImpl extends EditableServiceImpl<CreatedProcesses, Long, CreatedProcessesDao>
		implements CreatedProcessesService {

	@Autowired
	public void setDao(CreatedProcessesDao dao) {
		this.dao = dao;
	}

	@Override
	public void save(ScheduledTaskInstanceInfo scheduledTaskInfo, String key) {
		// New rows start as not created with an empty process id, and their created date is left
		// unset.
		CreatedProcesses entity = createProcess(scheduledTaskInfo, key, false, "");
		dao.save(entity);
	}

	@Override
	public CreatedProcesses findOne(String key, Long taskId) {
		HibernateCriteria<CreatedProcesses> dc = HibernateCriteria.forClass(CreatedProcesses.class)
				.add(Restrictions.eq("key", key)).add(Restrictions.eq("taskId", taskId));
		return dao.findOne(dc);
	}

	@Override
	public List<CreatedProcesses> getAllCreatedProcessesByTaskId(Long taskId) {
		// Only rows marked as created count, so keys handled while repeated creation is enabled
		// are not returned.
		HibernateCriteria<CreatedProcesses> dc = HibernateCriteria.forClass(CreatedProcesses.class)
				.add(Restrictions.eq("createdProcess", true)).add(Restrictions.eq("taskId", taskId));
		return dao.findByCriteria(dc);
	}

	@Override
	public void update(String processId, ScheduledTaskInstanceInfo scheduledTaskInfo, Boolean createdProcess, String key) {
		// Expects a row for this key and task to exist already, for example one written by save.
		// The row's date is stamped with the current time.
		CreatedProcesses entity = this.findOne(key, scheduledTaskInfo.getId());
		updateEntity(processId, scheduledTaskInfo.getName(), createdProcess, DateTime.now().getMillis(), entity);
		
	}

	private void updateEntity(String processId, String taskName, Boolean createdProcess, Long time, CreatedProcesses entity) {
		entity.setProcessId(processId);
		entity.setTaskName(taskName);
		entity.setCreatedProcess(createdProcess);
		entity.setCreatedDate(new Timestamp(time));
		dao.update(entity);
	}

	@Override
	public void saveOrUpdateCreatedProcesses(boolean repeatCreateProcesses, ScheduledTaskInstanceInfo scheduledTaskInfo,
			ProcessInfo processInfo) {
		// Example: with repeat off, a successful process gives true, so the key is later listed as
		// created. A failed process, or repeat on, gives false.
		CreatedProcesses entity = this.findOne(processInfo.getKey(), scheduledTaskInfo.getId());
		// with repeated creation enabled, the key is never marked as processed
		boolean createdProcess = !repeatCreateProcesses && processInfo.isSuccess();
		if (entity == null) {
			entity = createProcess(scheduledTaskInfo, processInfo.getKey(), createdProcess, processInfo.getProcessId());
			// Unlike update, both branches stamp the time carried by ProcessInfo rather than the
			// current time.
			entity.setCreatedDate(new Timestamp(processInfo.getTime().getMillis()));
			dao.save(entity);
		} else {
			updateEntity(processInfo.getProcessId(), scheduledTaskInfo.getName(), createdProcess,
					processInfo.getTime().getMillis(), entity);
		}
	}
	
	private CreatedProcesses createProcess(ScheduledTaskInstanceInfo scheduledTaskInfo, String key,
			boolean createdProcess, String processId) {
		CreatedProcesses entity = new CreatedProcesses();
		entity.setKey(key);
		entity.setTaskId(scheduledTaskInfo.getId());
		entity.setTaskName(scheduledTaskInfo.getName());
		entity.setCreatedProcess(createdProcess);
		entity.setProcessId(processId);
		return entity;
	}
	
}
