/*
 * Performs the side effects behind project state transitions inside a Spring transaction. It
 * updates dates, cascades the operation to child projects and tasks through their own methods, and
 * records the change in history. State classes call it and then return the new state themselves;
 * the executor does not set the project's state.
 */
package com.valdador.plugin.plusproject.core.project.state;

import com.valdador.plugin.plusproject.core.history.HistoryService;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;
import com.valdador.plugin.plusproject.core.repo.ProjectRepo;
import com.valdador.plugin.plusproject.core.security.PermissionService;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.TaskService;

import org.hibernate.SessionFactory;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Provides action executor for project operations. Implementation of action
 * executor manages actions and states required to those actions.
 */
@Service
@Transactional
public class ProjectActionExecutor {

	private static Logger log = LoggerFactory.getLogger(ProjectActionExecutor.class);
	@Autowired
	private ProjectRepo repo;
	@Autowired
	private SessionFactory sf;
	@Autowired
	private HistoryService hs;
	@Autowired
	private PermissionService psr;
	@Autowired
	private TaskService ts;

	/**
	 * Deletes project from database along with subprojects and tasks.
	 * 
	 * @param project
	 *            Project instance.
	 */
	public void deleteProject(Project project) {
		// The permission entry keyed by the project's id is dropped first, before the project is
		// reloaded or any child is touched.
		psr.removePermission(Project.class, project.getId());
		// A detached instance is swapped for the one loaded by id, so the children and tasks below
		// are read through the current Hibernate session.
		if (!sf.getCurrentSession().contains(project)) {
			project = repo.get(project.getId());
		}
		// Child projects and tasks are deleted, each through its own delete method, before the
		// project's indexes and the project itself are removed.
		for (Project sub : project.getChildren()) {
			sub.delete();
		}
		for (Task task : project.getTasks()) {
			task.delete();
		}
		repo.deleteIndexes(project);
		repo.delete(project);
	}

	/**
	 * Activates project item.
	 * 
	 * @param project
	 *            Project instance.
	 */
	public void activate(Project project) {
		log.debug("State inactive. Run activate...");
		// The activation date is today's local date. Sub-items are then activated in turn, and the
		// change is logged last.
		project.setActivateDate(new LocalDate());
		for (Project sub : project.getChildren()) {
			sub.activate();
		}
		for (Task task : project.getTasks()) {
			task.activate();
		}
		hs.projectStateChanged(project, ProjectAction.ACTIVATE);
	}

	/**
	 * Closes project.
	 * 
	 * @param project
	 *            Project instance.
	 */
	public void close(Project project, boolean closeAll) {
		// With closeAll false, only this project gets an end date and history entry. With true,
		// each child project and task is closed first, passing the flag down the tree.
		if (closeAll) {
			for (Project sub : project.getChildren()) {
				sub.close(closeAll);
			}
			for (Task task : project.getTasks()) {
				task.close(closeAll);
			}
		}
		// The real end date is set whether or not the children were closed.
		project.setRealEndDate(LocalDate.now());
		hs.projectStateChanged(project, ProjectAction.CLOSE);
	}

	/**
	 * Suspends project.
	 * 
	 * @param project
	 *            Project instance.
	 */
	public void suspend(Project project) {
		// Suspension cascades to every child project and task, with no flag to limit it.
		for (Project sub : project.getChildren()) {
			sub.suspend();
		}
		for (Task task : project.getTasks()) {
			task.suspend();
		}
		hs.projectStateChanged(project, ProjectAction.SUSPEND);
	}

	/**
	 * Enables suspended project.
	 * 
	 * @param project
	 *            Project instance.
	 */
	public void resume(Project project) {
		// Resume only records history; children and tasks suspended earlier are not resumed here.
		hs.projectStateChanged(project, ProjectAction.RESUME);
	}

}
