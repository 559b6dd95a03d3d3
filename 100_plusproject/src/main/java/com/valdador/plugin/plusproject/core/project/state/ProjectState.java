/*
 * Defines the five project states as enum constants, each holding a state object that does the
 * work. Every operation forwards to that object, so a caller writes
 * project.getState().close(project, true) and gets the next state back. For example,
 * ACTIVE.suspend(p) runs ActiveState.suspend, which has the executor suspend the children and
 * tasks and returns SUSPENDED. Each constant also supplies its display name from the Spring
 * message source.
 */
package com.valdador.plugin.plusproject.core.project.state;

import com.valdador.plugin.plusproject.core.cfg.SpringContext;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;

import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Project states implemented with the state design pattern. Each constant
 * delegates operations to its state implementation.
 */
public enum ProjectState implements ProjectOperations {

	INACTIVE(new InactiveState()) {
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("inactive");
		}
	},
	ACTIVE(new ActiveState()) {
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("active");
		}
	},
	CLOSED(new ClosedState()) {
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("closed");
		}
	},
	SUSPENDED(new SuspendedState()) {
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("suspended");
		}
	},
	DELETED(new DeletedState()) {
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("deleted");
		}
	};

	/**
	 * Delegate set once by the constructor; all transitions of the constant run on this object.
	 */
	ProjectOperations ops;

	ProjectState(ProjectOperations ops) {
		this.ops = ops;
	}

	@Override
	public ProjectState deactivate(Project project) {
		return ops.deactivate(project);
	}

	@Override
	public ProjectState activate(Project project) {
		return ops.activate(project);
	}

	@Override
	public ProjectState resume(Project project) {
		return ops.resume(project);
	}

	@Override
	public ProjectState suspend(Project project) {
		return ops.suspend(project);
	}

	@Override
	public ProjectState delete(Project project) {
		return ops.delete(project);
	}

	@Override
	public ProjectState close(Project project, boolean closeAll) {
		return ops.close(project, closeAll);
	}

	@Override
	public List<ProjectAction> getAvailableActions() {
		return ops.getAvailableActions();
	}
	
	/**
	 * Each constant overrides this to look up its label in the Spring message source on every
	 * call. For example, SUSPENDED reads the message under the key suspended.
	 */
	public abstract String getName();

}
