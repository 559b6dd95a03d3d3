package com.valdador.plugin.pwe.documentation.object;

/**
 * One difference between two process versions, as described on the change card.
 */
public class Difference {

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
