/*
 * Persists a link between a task and a user in its own table, with ids from its own sequence
 * through the "id_gen" generator of Base. Code builds it with both ends given.
 */
package com.valdador.plugin.plusproject.core.assignment;

import com.valdador.plugin.plusproject.core.support.Base;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.pwfl.administration.user.User;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

/**
 * A user assigned to a task.
 */
@Entity
@Table(name = "pm_mpp_user_assignment")
@SequenceGenerator(name = "id_gen", sequenceName = "pm_mpp_user_assignment_seq")
public class UserAssignment extends Base {

	@ManyToOne
	@JoinColumn(name = "task")
	private Task task;

	/**
	 * The cascading foreign key removes assignment rows in the database when their user is
	 * deleted; the task link has no such clause.
	 */
	@OnDelete(action = OnDeleteAction.CASCADE)
	@ManyToOne
	@JoinColumn(name = "user_id")
	private User user;

	protected UserAssignment() {
	}

	public UserAssignment(Task task, User user) {
		this.task = task;
		this.user = user;
	}

	public Task getTask() {
		return task;
	}

	public User getUser() {
		return user;
	}

}
