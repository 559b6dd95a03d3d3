// Stands in for the workflow server's form of accepting many tasks at once: the tasks ("processId;activityId") and the accept button's action.
package com.talrarex.struts.form;

import org.apache.struts.action.ActionForm;

public class AcceptManyActivitiesForm extends ActionForm {

	private String[] processActivityIds;
	private String acceptButtonActionName;

	public String[] getProcessActivityIds() {
		return processActivityIds;
	}

	public void setProcessActivityIds(String[] processActivityIds) {
		this.processActivityIds = processActivityIds;
	}

	public String getAcceptButtonActionName() {
		return acceptButtonActionName;
	}

	public void setAcceptButtonActionName(String acceptButtonActionName) {
		this.acceptButtonActionName = acceptButtonActionName;
	}
}
