package com.valdador.plugin.pwe.documentation.specification;

/**
 * A member of the project team.
 */
public class TeamMemberSpecification {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
