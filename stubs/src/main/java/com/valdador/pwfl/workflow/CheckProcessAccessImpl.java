// Stands in for the workflow server's process access check: the process's creator and the users of its activities may see it.
package com.valdador.pwfl.workflow;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.process.ProcessEntity;

import javax.servlet.http.HttpServletRequest;

public class CheckProcessAccessImpl implements CheckProcessAccess {

	@Override
	public boolean validateIfUserAllowedToViewProcessHistoryAndSetErrorMessage(HttpServletRequest request, String userName,
			String processId) {
		ProcessEntity process = HostStore.get().processes().get(processId);
		if (process == null) {
			request.setAttribute("errorMessage", "No process " + processId);
			return false;
		}
		boolean participant = userName != null && (userName.equals(process.getCreator())
				|| WorkflowEngine.activities(process).stream().anyMatch(activity -> takesPart(activity, userName)));
		if (!participant) {
			request.setAttribute("errorMessage", "User " + userName + " may not view process " + processId);
		}
		return participant;
	}

	private static boolean takesPart(ActivityEntity activity, String userName) {
		return userName.equals(activity.getResourceId()) || activity.isAssignedTo(userName);
	}
}
