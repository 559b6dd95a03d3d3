/*
 * Translates a bridge-model ProjectAction constant into the plugin core constant of the same name.
 * The translation happens once, at construction, and the result is held for
 * getOriginalProjectAction.
 */
package com.valdador.plugin.plusprojectbridge.dto.project;

import com.valdador.plusprojectbridge.model.project.ProjectAction;

public class ProjectActionDto {

    private com.valdador.plugin.plusproject.core.project.action.ProjectAction originalProjectAction;

    public ProjectActionDto(ProjectAction action) {
	super();
	setOriginalProjectAction(action);
    }

    private void setOriginalProjectAction(
	    ProjectAction action) {
	// Each supported constant maps by name, for example SUSPEND to the core SUSPEND. A null action
	// throws NullPointerException when the switch reads it.
	switch (action) {
	case ACTIVATE:
	    this.originalProjectAction = com.valdador.plugin.plusproject.core.project.action.ProjectAction.ACTIVATE;
	    break;
	case DEACTIVATE:
	    this.originalProjectAction = com.valdador.plugin.plusproject.core.project.action.ProjectAction.DEACTIVATE;
	    break;
	case CLOSE:
	    this.originalProjectAction = com.valdador.plugin.plusproject.core.project.action.ProjectAction.CLOSE;
	    break;
	case DELETE:
	    this.originalProjectAction = com.valdador.plugin.plusproject.core.project.action.ProjectAction.DELETE;
	    break;
	case RESUME:
	    this.originalProjectAction = com.valdador.plugin.plusproject.core.project.action.ProjectAction.RESUME;
	    break;
	case SUSPEND:
	    this.originalProjectAction = com.valdador.plugin.plusproject.core.project.action.ProjectAction.SUSPEND;
	    break;
	// Reached by any model constant without a case above. Adding a constant to the model enum
	// without a matching case here makes construction fail with IllegalArgumentException.
	default:
	    throw new IllegalArgumentException("Incorrect ProjectAction");
	}
    }

    public com.valdador.plugin.plusproject.core.project.action.ProjectAction getOriginalProjectAction() {
	return originalProjectAction;
    }
}
