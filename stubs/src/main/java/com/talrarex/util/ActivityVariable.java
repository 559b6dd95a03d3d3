// Stands in for the workflow server's variable of a process definition, as forms list it.
package com.talrarex.util;

public class ActivityVariable {

	private final String id;
	private final Object initialValue;

	public ActivityVariable(String id, Object initialValue) {
		this.id = id;
		this.initialValue = initialValue;
	}

	public String getId() {
		return id;
	}

	public Object getInitialValue() {
		return initialValue;
	}

	@Override
	public String toString() {
		return id;
	}
}
