// Stands in for the workflow server's ConfigurationTransferAudit: the record of what a configuration transfer brought in.
package com.valdador.pwfl.configuration.audit;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationTransferAudit {

	private final List<String> elements = new ArrayList<String>();

	public void addElement(String type) {
		elements.add(type);
	}

	public void addElement(String type, String name) {
		elements.add(type + ": " + name);
	}

	public List<String> getElements() {
		return elements;
	}
}
