/*
 * Carries one activity chosen for transfer, with its process ids, dates and assigned users.
 */
package com.valdador.plugin.autotasktransfer.server;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok generates accessors and equals/hashCode over all fields, oldUsers included; the
 * hand-written toString shows only process, activity and users.
 */
@Data
@EqualsAndHashCode
public class ActivityToTransfer{

	private String processDefId;
	private String processId;
	private String activityId;
	private Long createDate;
	private Long LastTransferDate;
	private Set<String> oldUsers;

	@Override
	public String toString() {
		return "AcitvityToTransferDto [processId=" + processId + ", activityID=" + activityId + ", oldUsers=" + oldUsers
				+ "]";
	}

	public void addUser(String user) {
		// Created on first add, so oldUsers is null until then; duplicates are dropped.
		if(oldUsers == null) this.oldUsers = new HashSet<String>();
		oldUsers.add(user);
	}
}
