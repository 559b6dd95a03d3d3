// Stands in for the workflow server's participant (role) of a process definition.
package com.valdador.pwfl.workflow.assignment;

public class WfParticipant {

	private final String id;
	private final String name;

	public WfParticipant(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
