/*
 * Persists one history entry in its own table with its own id sequence, filled through setters
 * after the no-argument constructor. The project and task links cascade in the database, so
 * deleting a project or a task removes its entries, while the user link has no delete clause.
 */
package com.valdador.plugin.plusproject.core.history;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.support.Base;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.pwfl.administration.user.User;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;
import org.joda.time.LocalDate;

/**
 * One entry of the history of a project or task: what was done, when and by whom.
 */
@Entity
@Table(name = "pm_mpp_history")
@SequenceGenerator(name = "id_gen", sequenceName = "pm_mpp_history_seq")
public class History extends Base {

	@OnDelete(action = OnDeleteAction.CASCADE)
	@ManyToOne
	@JoinColumn(name = "project")
	private Project project;

	@OnDelete(action = OnDeleteAction.CASCADE)
	@ManyToOne
	@JoinColumn(name = "task")
	private Task task;

	@ManyToOne
	@JoinColumn(name = "user_id")
	private User user;

	/**
	 * A joda LocalDate without a time part, so entries of the same day cannot be ordered by this
	 * field alone.
	 */
	private LocalDate date;

	/**
	 * Stored by the constant's name rather than its position, so reordering HistoryAction
	 * constants is harmless but renaming one leaves rows holding the old name unreadable.
	 */
	@Enumerated(EnumType.STRING)
	private HistoryAction action;

	/**
	 * Title keeps the JPA default column length of 255, while details below is declared 8000
	 * characters long.
	 */
	private String title;

	@Column(length = 8000)
	private String details;

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	public HistoryAction getAction() {
		return action;
	}

	public void setAction(HistoryAction action) {
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

}
