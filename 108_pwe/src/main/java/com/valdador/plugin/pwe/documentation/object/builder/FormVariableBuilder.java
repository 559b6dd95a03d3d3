/*
 * Builds FormVariable entries for a process form from an extended attribute value. buildBase
 * resolves the variable id, looks up the process data field with that id, and marks the variable
 * read-only when that field carries a READONLY=TRUE extended attribute. The three public variants
 * differ only in the flag they set afterwards: the view variant sets none, the update variant sets
 * editable and the hidden variant sets hidden.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.FormVariable;
import com.valdador.plugin.pwe.documentation.util.VariableUtils;
import com.valdador.plugin.pwe.util.ExtAttrUtils;

import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.stereotype.Component;

@Component
public class FormVariableBuilder {

	private static final String READONLY_EXT_ATTR_NAME = "READONLY";
	private static final String READONLY_EXT_ATTR_VALUE = "TRUE";

	public FormVariable buildVariableToProcessView(WorkflowProcess process, String extAttrValue) {
		FormVariable formVariable = buildBase(process, extAttrValue);
		return formVariable;
	}

	public FormVariable buildVariableToProcessUpdate(WorkflowProcess process, String extAttrValue) {
		FormVariable formVariable = buildBase(process, extAttrValue);
		formVariable.setEditable(true);
		return formVariable;
	}

	public FormVariable buildVariableToProcessHidden(WorkflowProcess process, String extAttrValue) {
		FormVariable formVariable = buildBase(process, extAttrValue);
		formVariable.setHidden(true);
		return formVariable;
	}

	private FormVariable buildBase(WorkflowProcess process, String extAttrValue) {
		String id = VariableUtils.getVariableIdFromExtendedAttribute(extAttrValue);
		// The id must name a data field of this process, because buildReadOnly reads that field's
		// extended attributes.
		DataField dataField = process.getDataField(id);
		FormVariable formVariable = new FormVariable();
		formVariable.setId(id);
		formVariable.setReadOnly(buildReadOnly(dataField));
		return formVariable;
	}

	private boolean buildReadOnly(DataField dataField) {
		return ExtAttrUtils.hasExtAttr(dataField.getExtendedAttributes(), READONLY_EXT_ATTR_NAME,
				READONLY_EXT_ATTR_VALUE);
	}

}
