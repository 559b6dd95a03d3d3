// Stands in for the workflow engine's (Enhydra Shark API) parameter of a tool agent application: a value passed in and, for out parameters, back.
package org.enhydra.shark.api.internal.toolagent;

public class AppParameter {

	public Object the_value;

	public AppParameter() {
	}

	public AppParameter(Object value) {
		this.the_value = value;
	}
}
