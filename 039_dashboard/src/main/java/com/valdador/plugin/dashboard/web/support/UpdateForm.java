package com.valdador.plugin.dashboard.web.support;

import java.util.List;

/**
 * New name, description and shares of a dashboard. A share names its type (USER, GROUP or ALL)
 * and, for USER and GROUP, the id of the user or group.
 */
public class UpdateForm {

	private String name;
	private String description;
	private List<Share> shares;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Share> getShares() {
		return shares;
	}

	public void setShares(List<Share> shares) {
		this.shares = shares;
	}

	public static class Share {

		private String type;
		private Long resource;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public Long getResource() {
			return resource;
		}

		public void setResource(Long resource) {
			this.resource = resource;
		}
	}
}
