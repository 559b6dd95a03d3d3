// Stands in for the workflow server's manager of one task: accepts it in the name of a user with the action of an accept button.
package com.talrarex.enhydra.shark;

import com.talrarex.i18n.I18Nxpdl;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

public class WfActivityManager {

	private final String activityId;
	private final String processId;
	private final String userName;
	private final String actionName;
	private boolean ignoreOwnership;
	private I18Nxpdl xpdl;

	/** The engine's administrator signs in with the user name and password given. */
	public WfActivityManager(String activityId, String processId, String adminUsername, String adminPassword, String userName,
			String actionName) {
		this.activityId = activityId;
		this.processId = processId;
		this.userName = userName;
		this.actionName = actionName;
	}

	/** Whether the user may accept a task that is not assigned to it. */
	public void setIgnoreOwnership(boolean ignoreOwnership) {
		this.ignoreOwnership = ignoreOwnership;
	}

	/** The translations of the process definitions (for messages). */
	public void setXpdl(I18Nxpdl xpdl) {
		this.xpdl = xpdl;
	}

	public void acceptActivity() {
		AcceptationDefinition definition = new AcceptationDefinition(processId, activityId, userName, actionName);
		definition.setIgnoreOwnerShip(ignoreOwnership);
		ServiceFactory.getActivityService().acceptActivity(definition);
	}
}
