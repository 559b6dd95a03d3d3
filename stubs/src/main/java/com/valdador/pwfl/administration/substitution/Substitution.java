// Stands in for the workflow server's Substitution: one user standing in for another for a time, optionally for one process or role.
package com.valdador.pwfl.administration.substitution;

import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.user.User;

import org.joda.time.LocalDateTime;

public class Substitution {

	private Long id;
	private User substituted;
	private User substitute;
	private String processDefId;
	private Role role;
	private LocalDateTime startDate;
	/** Null: open-ended. */
	private LocalDateTime finishDate;

	public Long getId() {
		return id;
	}

	void setId(Long id) {
		this.id = id;
	}

	public User getSubstituted() {
		return substituted;
	}

	public void setSubstituted(User substituted) {
		this.substituted = substituted;
	}

	public User getSubstitute() {
		return substitute;
	}

	public void setSubstitute(User substitute) {
		this.substitute = substitute;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public LocalDateTime getStartDate() {
		return startDate;
	}

	public void setStartDate(LocalDateTime startDate) {
		this.startDate = startDate;
	}

	public LocalDateTime getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(LocalDateTime finishDate) {
		this.finishDate = finishDate;
	}

	/** Whether the substitution holds at the moment; both ends count. */
	public boolean isActiveAt(LocalDateTime moment) {
		return !moment.isBefore(startDate) && (finishDate == null || !moment.isAfter(finishDate));
	}

	/** Whether the two periods share a moment. */
	boolean overlaps(Substitution other) {
		boolean startsBeforeOtherEnds = other.finishDate == null || !startDate.isAfter(other.finishDate);
		boolean endsAfterOtherStarts = finishDate == null || !finishDate.isBefore(other.startDate);
		return startsBeforeOtherEnds && endsAfterOtherStarts;
	}
}
