/*
 * Suspends a project through its current state. An active project has its child projects and tasks
 * suspended and becomes SUSPENDED, a suspended or closed project keeps its state, and other states
 * throw.
 */
package com.valdador.plugin.plusproject.core.project.action;

import com.valdador.plugin.plusproject.core.cfg.SpringContext;
import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Action responsible for suspending project.
 */
public class SuspendAction extends BaseAction implements ItemAction<ProjectState, Project> {

	public SuspendAction() {
		this.name = "suspend";
		this.operation = "suspending";
	}

	@Override
	public ProjectState execute(Project item) {
		return item.getState().suspend(item);
	}

	/**
	 * Unlike the other actions, the name is looked up in the Spring message source under the key
	 * suspend on each call, and the name field set in the constructor is not used.
	 */
	@Override
	public String getName() {
		return SpringContext.getBean(MessageSourceAccessor.class).getMessage("suspend");
	}

}
