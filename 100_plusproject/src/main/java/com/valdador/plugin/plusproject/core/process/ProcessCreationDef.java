package com.valdador.plugin.plusproject.core.process;

import com.valdador.plugin.plusproject.core.support.Base;
import com.valdador.plugin.plusproject.core.task.Task;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Defines a workflow process to create for a task; the task holds its definitions in the
 * process_defs column.
 */
@Entity
@Table(name = "pm_mpp_process_def")
@SequenceGenerator(name = "id_gen", sequenceName = "pm_mpp_process_def_seq")
public class ProcessCreationDef extends Base {

	@ManyToOne
	@JoinColumn(name = "process_defs", insertable = false, updatable = false)
	private Task parent;

}
