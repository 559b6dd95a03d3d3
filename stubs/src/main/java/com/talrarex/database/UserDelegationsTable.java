// Stands in for the workflow server's record of a delegation (substitution): who is substituted by whom, in which process and role, from when until when.
package com.talrarex.database;

import com.valdador.pwfl.administration.substitution.Substitution;

import java.util.Date;

public class UserDelegationsTable {

	private Long id;
	private String userName;
	private String delegatedUserName;
	private String processDefId;
	private String participantId;
	private Date startDate;
	private Date finishDate;

	/** The delegation record of the substitution. */
	public static UserDelegationsTable convertToDelegation(Substitution substitution) {
		UserDelegationsTable delegation = new UserDelegationsTable();
		delegation.id = substitution.getId();
		delegation.userName = substitution.getSubstituted().getUserName();
		delegation.delegatedUserName = substitution.getSubstitute().getUserName();
		delegation.processDefId = substitution.getProcessDefId();
		delegation.participantId = substitution.getRole() == null ? null : substitution.getRole().getRoleId();
		delegation.startDate = substitution.getStartDate() == null ? null : substitution.getStartDate().toDate();
		delegation.finishDate = substitution.getFinishDate() == null ? null : substitution.getFinishDate().toDate();
		return delegation;
	}

	public Long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getDelegatedUserName() {
		return delegatedUserName;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public String getParticipantId() {
		return participantId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getFinishDate() {
		return finishDate;
	}
}
