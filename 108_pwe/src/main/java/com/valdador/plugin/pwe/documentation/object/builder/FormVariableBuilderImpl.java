/*
 * Creates form variables for view, update and hidden use, all through one common base. The base
 * takes the variable id from the extended attribute value, resolves the process data field with
 * that id, and marks the variable read-only when the field has READONLY=TRUE. Update variables are
 * additionally marked editable and hidden ones hidden; view variables keep both flags at their
 * defaults.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.FormVariable;
import com.valdador.plugin.pwe.documentation.util.VariableUtils;
import com.valdador.plugin.pwe.util.ExtAttrUtils;

import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.stereotype.Component;

@Component
public class FormVariableBuilderImpl implements FormVariableBuilder {

    /**
     * A data field counts as read-only only when it carries this attribute name paired with this
     * value.
     */
    private static final String READONLY_EXT_ATTR_NAME = "READONLY";
    private static final String READONLY_EXT_ATTR_VALUE = "TRUE";

    @Override
    public FormVariable buildVariableToProcessView(WorkflowProcess process, String extAttrValue) {
        FormVariable formVariable = buildBase(process, extAttrValue);
        return formVariable;
    }

    @Override
    public FormVariable buildVariableToProcessUpdate(WorkflowProcess process, String extAttrValue) {
        FormVariable formVariable = buildBase(process, extAttrValue);
        formVariable.setEditable(true);
        return formVariable;
    }

    @Override
    public FormVariable buildVariableToProcessHidden(WorkflowProcess process, String extAttrValue) {
        FormVariable formVariable = buildBase(process, extAttrValue);
        formVariable.setHidden(true);
        return formVariable;
    }

    private FormVariable buildBase(WorkflowProcess process, String extAttrValue) {
        String id = VariableUtils.getVariableIdFromExtendedAttribute(extAttrValue);
        // The data field is dereferenced when read-only is computed, so the id must name a data
        // field of this process.
        DataField dataField = process.getDataField(id);
        FormVariable formVariable = new FormVariable();
        formVariable.setId(id);
        formVariable.setReadOnly(buildReadOnly(dataField));
        return formVariable;
    }

    private boolean buildReadOnly(DataField dataField) {
        // Read-only comes from the data field's own attributes, independent of whether the
        // activity shows the variable for view or update.
        return ExtAttrUtils.hasExtAttr(dataField.getExtendedAttributes(), READONLY_EXT_ATTR_NAME, READONLY_EXT_ATTR_VALUE);
    }
}
