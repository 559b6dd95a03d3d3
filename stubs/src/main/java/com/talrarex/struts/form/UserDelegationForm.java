// Stands in for the workflow server's form of a substitution (delegation): who is substituted by whom, in which process and role, from when until when.
package com.talrarex.struts.form;

import org.apache.struts.action.ActionForm;

public class UserDelegationForm extends ActionForm {

	private String usernameId;
	private String delegatedUserName;
	private String processName;
	private String participantName;
	private String startDate;
	private String finishDate;

	public String getUsernameId() {
		return usernameId;
	}

	public void setUsernameId(String usernameId) {
		this.usernameId = usernameId;
	}

	public String getDelegatedUserName() {
		return delegatedUserName;
	}

	public void setDelegatedUserName(String delegatedUserName) {
		this.delegatedUserName = delegatedUserName;
	}

	/** The process definition id, or "*" for every process. */
	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/** The role id, or "*" for every role. */
	public String getParticipantName() {
		return participantName;
	}

	public void setParticipantName(String participantName) {
		this.participantName = participantName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}
}
