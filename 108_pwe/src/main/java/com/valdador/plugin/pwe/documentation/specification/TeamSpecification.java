/*
 * Splits one team into client-side and company-side member lists, both created empty so members
 * can be added through the getters right away.
 */
package com.valdador.plugin.pwe.documentation.specification;

import java.util.ArrayList;
import java.util.List;

public class TeamSpecification {

	/**
	 * Team members from client side.
	 */
	private List<TeamMemberSpecification> clientSideMembers =
			new ArrayList<TeamMemberSpecification> ();

	/**
	 * Team members from company side.
	 */
	private List<TeamMemberSpecification> companySideMembers =
			new ArrayList<TeamMemberSpecification> ();

	/**
	 * Returns the live list; it keeps the order in which members were added, and the same member
	 * may appear twice.
	 */
	public List<TeamMemberSpecification> getClientSideMembers() {
		return clientSideMembers;
	}

	public void setClientSideMembers(
			List<TeamMemberSpecification> clientSideMembers) {
		this.clientSideMembers = clientSideMembers;
	}

	public List<TeamMemberSpecification> getCompanySideMembers() {
		return companySideMembers;
	}

	public void setCompanySideMembers(
			List<TeamMemberSpecification> companySideMembers) {
		this.companySideMembers = companySideMembers;
	}
}
