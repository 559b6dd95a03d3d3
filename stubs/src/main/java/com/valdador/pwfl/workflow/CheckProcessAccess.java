// Stands in for the workflow server's check of who may see a process.
package com.valdador.pwfl.workflow;

import javax.servlet.http.HttpServletRequest;

public interface CheckProcessAccess {

	/** Whether the user may view the process's history; when not, the reason is put in the request's "errorMessage". */
	boolean validateIfUserAllowedToViewProcessHistoryAndSetErrorMessage(HttpServletRequest request, String userName,
			String processId);
}
