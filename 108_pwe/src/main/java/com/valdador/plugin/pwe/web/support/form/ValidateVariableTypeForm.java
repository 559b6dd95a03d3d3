/*
 * Lombok-generated bean holding a process definition id, variable id, variable type and placement.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

@Data
public class ValidateVariableTypeForm {
	
	private String processDefId;

	private String variableId;
	
	private String variableType;
	
	private String placement;
}
