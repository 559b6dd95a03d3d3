/*
 * JPA entity stored in pm_mpp_document that links an archived workflow file to a project, a task
 * and the user who attached it. Each link is an optional many-to-one foreign key with a
 * database-level cascade delete, so removing the referenced row also removes this one without
 * Hibernate having to load it.
 */
package com.valdador.plugin.plusproject.core.document;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.support.Base;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
@Table(name = "pm_mpp_document")
@SequenceGenerator(name = "id_gen", sequenceName = "pm_mpp_document_seq")
public class Document extends Base {

	@OnDelete(action = OnDeleteAction.CASCADE)
	@ManyToOne
	@JoinColumn(name = "project")
	private Project project;

	/**
	 * Optional like project, so a row can belong to a project, a task, both or neither.
	 */
	@OnDelete(action = OnDeleteAction.CASCADE)
	@ManyToOne
	@JoinColumn(name = "task")
	private Task task;

	@ManyToOne
	@OnDelete(action = OnDeleteAction.CASCADE)
	@JoinColumn(name = "file")
	private WfFile file;

	@ManyToOne
	@OnDelete(action = OnDeleteAction.CASCADE)
	@JoinColumn(name = "user_id")
	private User attachedBy;

	/**
	 * Transient, like owner below: never written to pm_mpp_document and null after every load
	 * until a caller sets it.
	 */
	@Transient
	private WfDocument document;

	@Transient
	private String owner;

	public WfDocument getDocument() {
		return document;
	}

	public void setDocument(WfDocument document) {
		this.document = document;
	}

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

	public WfFile getFile() {
		return file;
	}

	public void setFile(WfFile file) {
		this.file = file;
	}

	public User getAttachedBy() {
		return attachedBy;
	}

	public void setAttachedBy(User attachedBy) {
		this.attachedBy = attachedBy;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

}
