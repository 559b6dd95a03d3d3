/*
 * Holds mode flags plus process, instance and activity identifiers, with Lombok-generated
 * accessors; the boxed Booleans stay null until set.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

@Data
public class PweConfigurationForm {
	
	private Boolean currentActivityMapMode;
	
	private Boolean simulationMode;
	
	private Boolean processPreviewMode;
	
	private String processDefId;
	
	private String processId;
	
	private String activityDefId;
	
	private Boolean devMode;
}
