/*
 * Lombok-generated accessors hold XPDL text, a form template and package, process and activity
 * ids.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

@Data
public class FormPreviewForm {

	private String xpdl;
	
	private String formTemplate;
	
	private String packageId;
	
	private String processDefId;
	
	private String activityDefId;
	
}
