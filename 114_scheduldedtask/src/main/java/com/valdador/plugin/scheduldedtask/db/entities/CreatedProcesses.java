/*
 * Persists, per scheduled task and per string key, whether that task already created a process for
 * the key, along with the process id, the task name and when the row was last written. The unique
 * constraint on key_data plus task_id allows at most one row per key and task, which lets the
 * service look a row up by that pair and update it in place. The column-name constants are shared
 * by the field mappings and the constraint so both name the same columns.
 */
package com.valdador.plugin.scheduldedtask.db.entities;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = CreatedProcesses.TABLE_NAME, uniqueConstraints = {
		@UniqueConstraint(name = "uk_pm_created_processes_key_data_task_id", columnNames = {CreatedProcesses.KEY_CNAME, CreatedProcesses.TASKID_CNAME}) })
@SequenceGenerator(name = CreatedProcesses.SEQUENCER_NAME, sequenceName = CreatedProcesses.SEQUENCER_NAME)
public class CreatedProcesses {
	
	public static final String TABLE_NAME = "pm_created_processes";
	public static final String KEY_CNAME = "key_data";
	public static final String TASKID_CNAME = "task_id";
	public static final String SEQUENCER_NAME = "pm_created_processes_seq";

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCER_NAME)
	@Column(unique = true, nullable = false)
	private Long id;

	@Column(name = KEY_CNAME, nullable = false, length = 800)
	private String key;

	@Column(name = "processid")
	private String processId;

	@Column(name = TASKID_CNAME, nullable = false)
	private Long taskId;

	@Column(name = "task_name")
	private String taskName;

	// Nullable wrapper; when listing by task, the service counts only rows where this is true as
	// done.
	@Column(name = "created_process")
	private Boolean createdProcess;

	@Column(name = "created_date")
	private Timestamp createdDate;

	public Long getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getProcessId() {
		return processId;
	}

	public Long getTaskId() {
		return taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public Boolean getCreatedProcess() {
		return createdProcess;
	}

	public Timestamp getCreatedDate() {
		return createdDate;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setCreatedProcess(Boolean createdProcess) {
		this.createdProcess = createdProcess;
	}

	public void setCreatedDate(Timestamp createdDate) {
		this.createdDate = createdDate;
	}

}
