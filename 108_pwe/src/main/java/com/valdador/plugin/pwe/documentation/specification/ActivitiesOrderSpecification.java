package com.valdador.plugin.pwe.documentation.specification;

import java.util.List;

/**
 * The order the activities are described in: its type and the sequence of positions.
 */
public class ActivitiesOrderSpecification {

	private String type;
	private List<ActivitiesOrderPositionSpecification> sequence;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<ActivitiesOrderPositionSpecification> getSequence() {
		return sequence;
	}

	public void setSequence(List<ActivitiesOrderPositionSpecification> sequence) {
		this.sequence = sequence;
	}
}
