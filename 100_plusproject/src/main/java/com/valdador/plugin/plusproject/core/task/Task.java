/*
 * Persistent task node in a tree rooted at a project. Each task hangs under either a parent task
 * or a parent project, and the two parent setters keep that choice exclusive while updating leaf
 * flags, nesting level and the task's first project. Lifecycle changes go through the current
 * TaskState, which returns the state to store, so activate, suspend, close and delete never assign
 * a state directly. The children and process definition sets are created lazily on first add.
 */
package com.valdador.plugin.plusproject.core.task;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.process.ProcessCreationDef;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.task.state.TaskState;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.plugin.plusproject.api.ITask;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.joda.time.LocalDate;

@Entity
@Table(name = "pm_mpp_task")
@SequenceGenerator(name = "id_gen", sequenceName = "pm_mpp_item_seq")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id")
public class Task extends BaseItem implements ITask {

	/**
	 * Matches the name of the children field, for use where the association must be named as a
	 * string.
	 */
	public static final String JOIN_CHILDREN = "children";

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "executor")
	private User executor;
	private boolean template = false;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "first_project")
	private Project firstProject;
	/**
	 * Stored by enum constant name; every new task starts INACTIVE.
	 */
	@Enumerated(javax.persistence.EnumType.STRING)
	private TaskState state = TaskState.INACTIVE;
	/**
	 * Inverse side of parentTask; removing a task also removes its whole subtree.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "parentTask", cascade = CascadeType.REMOVE)
	private Set<Task> children;
	@ManyToOne(cascade = CascadeType.PERSIST)
	@JoinColumn(name = "parent_task")
	private Task parentTask;
	@ManyToOne(cascade = CascadeType.PERSIST)
	@JoinColumn(name = "parent_project")
	private Project parentProject;
	@OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL)
	@JoinColumn(name = "process_defs")
	private Set<ProcessCreationDef> processDefs;
	@Column(length = 8000)
	private String note;

	/**
	 * Assigns the parent directly, without the leaf, level and first-project bookkeeping that
	 * setParentTask does; project is the inherited flag, false for every task.
	 */
	public Task(String name, Task parentTask) {
		this.name = name;
		this.parentTask = parentTask;
		this.project = false;
	}

	public Task(String name, Project parentProject) {
		this.name = name;
		this.parentProject = parentProject;
		this.project = false;
	}

	public Task() {
		this.project = false;
	}

	public TaskState getState() {
		return state;
	}

	public void setState(TaskState state) {
		this.state = state;
	}

	public Set<Task> getChildren() {
		return children;
	}

	public void setChildren(Set<Task> children) {
		this.children = children;
	}

	@Override
	public Task getParentTask() {
		return parentTask;
	}

	/**
	 * Detaches from the old parent first. For a non-null parent it then clears the parent project,
	 * inherits the first project and sits one level deeper: a parent at level 2 gives level 3. The
	 * parent's children set is filled through addChild, not here, and passing null only detaches.
	 */
	public void setParentTask(Task parentTask) {
		checkPreviousParentIsLeaf();
		this.parentTask = parentTask;
		if (parentTask != null) {
			parentTask.leaf = false;
			this.parentProject = null;
			this.setFirstProject(parentTask.getFirstProject());
			this.setLevel(parentTask.getLevel() + 1);
		}
	}

	/**
	 * Removes this task from whichever parent collection holds it, and marks that parent a leaf
	 * once it has no children left, so a move never leaves a childless parent flagged as non-leaf.
	 */
	private void checkPreviousParentIsLeaf() {
		Project prevParentProject = getParentProject();
		Task prevParentTask = getParentTask();
		if (prevParentProject != null) {
			prevParentProject.getTasks().remove(this);
			if (!prevParentProject.hasChildren()) {
				prevParentProject.setLeaf(true);
			}
		}
		if (prevParentTask != null) {
			prevParentTask.getChildren().remove(this);
			if (!prevParentTask.hasChildren()) {
				prevParentTask.setLeaf(true);
			}
		}
	}

	public Project getParentProject() {
		return parentProject;
	}

	/**
	 * Mirror of setParentTask for a project parent: the project itself becomes the first project
	 * and is told through childAdded.
	 */
	public void setParentProject(Project parentProject) {
		checkPreviousParentIsLeaf();
		this.parentProject = parentProject;
		if (parentProject != null) {
			parentProject.childAdded();
			this.parentTask = null;
			this.setFirstProject(parentProject);
			this.setLevel(parentProject.getLevel() + 1);
		}
	}

	private boolean hasChildren() {
		if (children != null && children.size() > 0) {
			return true;
		}
		return false;
	}

	public Set<ProcessCreationDef> getProcessDefs() {
		return processDefs;
	}

	public void setProcessDefs(Set<ProcessCreationDef> processDefs) {
		this.processDefs = processDefs;
	}

	public void addProcessDef(ProcessCreationDef processDef) {
		if (processDefs == null) {
			processDefs = new HashSet<ProcessCreationDef>();
		}
		getProcessDefs().add(processDef);
	}

	@Override
	public String toString() {
		return "Task [name=" + name + ", state=" + state + "]";

	}

	public void activate() {
		this.state = state.activate(this);
	}

	public void delete() {
		this.state = state.delete(this);
	}

	/**
	 * The real end date is set to today before the state picks the next state, so the closing
	 * logic already sees it; closeAll is passed through unchanged.
	 */
	public void close(boolean closeAll) {
		setRealEndDate(LocalDate.now());
		this.state = state.close(this, closeAll);
	}

	public void suspend() {
		this.state = state.suspend(this);
	}

	public void addChild(Task child) {
		if (children == null) {
			children = new HashSet<Task>();
		}
		children.add(child);
		this.leaf = false;
	}

	@Transient
	public String getStateName() {
		return state.getName();
	}

	public User getExecutor() {
		return executor;
	}

	public void setExecutor(User executor) {
		this.executor = executor;
	}

	@Override
	public Project getFirstProject() {
		return firstProject;
	}

	/**
	 * Recurses through loaded children so the whole subtree shares the same first project; level
	 * is not propagated this way.
	 */
	public void setFirstProject(Project firstProject) {
		this.firstProject = firstProject;
		if (children != null) {
			for (Task task : children) {
				task.setFirstProject(firstProject);
			}
		}
	}

	public boolean isTemplate() {
		return template;
	}

	public void setTemplate(boolean template) {
		this.template = template;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Checked by the inherited validateStringLength with key note.is.to.long before it is stored;
	 * the column holds up to 8000 characters.
	 */
	public void setNote(String note) {
		validateStringLength(note, "note.is.to.long");
		this.note = note;
	}

}
