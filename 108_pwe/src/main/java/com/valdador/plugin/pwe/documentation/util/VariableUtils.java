/*
 * Helpers for process variables: taking a variable id out of an extended-attribute value and
 * turning an id into a name for display.
 */
package com.valdador.plugin.pwe.documentation.util;

import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.FormalParameter;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public class VariableUtils {

	/**
	 * The id is the text before the first newline, so "amount\nx" gives "amount"; a value without
	 * newlines is returned whole.
	 */
	public static String getVariableIdFromExtendedAttribute(String extAttrValue) {
		String[] extAttrValueSplit = extAttrValue.split("\n");
		return extAttrValueSplit[0];
	}

	/**
	 * Data fields yield their name, formal parameters yield their id, and an id found in neither
	 * is returned unchanged as the fallback name.
	 */
	public static String getName(WorkflowProcess workflowProcess, String variableId) {
		if (workflowProcess.getDataFields().containsElement(variableId)) {
			DataField dataField = workflowProcess.getDataField(variableId);
			return dataField.getName();
		} else if (workflowProcess.getFormalParameters().containsElement(variableId)) {
			FormalParameter formalParameter = workflowProcess.getFormalParameter(variableId);
			return formalParameter.getId();
		} else {
			return variableId;
		}
	}

}
