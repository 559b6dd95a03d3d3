/*
 * Default behaviour for every project state: each operation throws IllegalProjectStateException
 * naming the project and the rejected action, so subclasses override only the transitions they
 * allow. The class also gives subclasses lazy access to the executor bean that does the side
 * effects. A subclass returns the new state but does not set it on the project.
 */
package com.valdador.plugin.plusproject.core.project.state;

import com.valdador.plugin.plusproject.core.cfg.SpringContext;
import com.valdador.plugin.plusproject.core.exception.project.IllegalProjectStateException;
import com.valdador.plugin.plusproject.core.item.ItemState;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;

/**
 * Abstract implementation of project state. If state operation is not
 * implemented by extended class, throws IllegalProjectStateException.
 */
public abstract class BaseProjectState extends ItemState<ProjectState, Project> implements ProjectOperations {

	/**
	 * Cached executor bean; null until getExecutor is first called.
	 */
	private ProjectActionExecutor executor;

	@Override
	public ProjectState deactivate(Project obj) {
		throw new IllegalProjectStateException(obj, ProjectAction.DEACTIVATE);
	}

	@Override
	public ProjectState activate(Project obj) {
		throw new IllegalProjectStateException(obj, ProjectAction.ACTIVATE);
	}

	@Override
	public ProjectState resume(Project obj) {
		throw new IllegalProjectStateException(obj, ProjectAction.RESUME);
	}

	@Override
	public ProjectState suspend(Project obj) {
		throw new IllegalProjectStateException(obj, ProjectAction.SUSPEND);
	}

	@Override
	public ProjectState delete(Project obj) {
		throw new IllegalProjectStateException(obj, ProjectAction.DELETE);
	}

	@Override
	public ProjectState close(Project project, boolean closeAll) {
		throw new IllegalProjectStateException(project, ProjectAction.CLOSE);
	}

	/**
	 * Fetches the executor from the Spring context on first use and keeps it for later calls. The
	 * state objects are built by the ProjectState enum constants rather than by Spring, so they
	 * get no injection.
	 */
	public ProjectActionExecutor getExecutor() {
		if (executor == null) {
			executor = SpringContext.getBean(ProjectActionExecutor.class);
		}
		return executor;
	}

}
