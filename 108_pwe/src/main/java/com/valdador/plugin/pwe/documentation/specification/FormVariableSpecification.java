package com.valdador.plugin.pwe.documentation.specification;

import java.util.HashMap;
import java.util.Map;

/**
 * Class which holds form variable's description as well as all auto-updates defined for this
 * form variable.  
 */
public class FormVariableSpecification extends DescriptionSpecification {

	/**
	 * Auto updates specifications for this form variables, mapped by script ID. 
	 */
	private Map<String, AutoUpdateSpecification> autoUpdateSpecifications =
			new HashMap<String, AutoUpdateSpecification>();
	
	/**
	 * Live map keyed by script ID. Adding a second script with the same ID replaces the earlier
	 * one.
	 */
	public Map<String, AutoUpdateSpecification> getAutoUpdateSpecifications() {
		return autoUpdateSpecifications;
	}
	
	/**
	 * Keeps the caller's map reference. Later edits through either reference affect both.
	 */
	public void setAutoUpdateSpecifications(
			Map<String, AutoUpdateSpecification> autoUpdateSpecifications) {
		this.autoUpdateSpecifications = autoUpdateSpecifications;
	}
}
