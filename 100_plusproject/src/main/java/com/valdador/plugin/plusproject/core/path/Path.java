/*
 * Persistent entity kept in table pm_mpp_stage, with ids from sequence pm_mpp_stage_seq; it ties
 * one task to a lazily loaded set of Stage rows.
 */
package com.valdador.plugin.plusproject.core.path;

import com.valdador.plugin.plusproject.core.support.Base;
import com.valdador.plugin.plusproject.core.task.Task;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Manageable path of project, path belongs to a task and is made of stages
 */
@Entity
@Table(name = "pm_mpp_stage")
@SequenceGenerator(name = "id_gen", sequenceName = "pm_mpp_stage_seq")
public class Path extends Base {
	
	@ManyToOne
	@JoinColumn(name = "task")
	private Task task;
	
	/**
	 * Inverse side: Stage.parent owns the join column, so adding to this set alone does not store
	 * the link.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "parent")
	private Set<Stage> stages;

}
