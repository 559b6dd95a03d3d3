/*
 * Persists a link between a task and a team in its own table, with ids from its own sequence
 * through the "id_gen" generator of Base. Code builds it with both ends given.
 */
package com.valdador.plugin.plusproject.core.assignment;

import com.valdador.plugin.plusproject.core.support.Base;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.user.Team;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

/**
 * A team assigned to a task.
 */
@Entity
@Table(name = "pm_mpp_team_assignment")
@SequenceGenerator(name = "id_gen", sequenceName = "pm_mpp_team_assignment_seq")
public class TeamAssignment extends Base {

	@ManyToOne
	@JoinColumn(name = "task")
	private Task task;

	/**
	 * The cascading foreign key removes assignment rows in the database when their team is
	 * deleted; the task link has no such clause.
	 */
	@OnDelete(action = OnDeleteAction.CASCADE)
	@ManyToOne
	@JoinColumn(name = "team_id")
	private Team team;

	protected TeamAssignment() {
	}

	public TeamAssignment(Task task, Team team) {
		this.task = task;
		this.team = team;
	}

	public Task getTask() {
		return task;
	}

	public Team getTeam() {
		return team;
	}

}
