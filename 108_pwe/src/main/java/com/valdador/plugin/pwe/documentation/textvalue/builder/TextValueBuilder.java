/*
 * Contract for turning a workflow process and a list of variable names into displayable text
 * values.
 */
package com.valdador.plugin.pwe.documentation.textvalue.builder;

import com.valdador.plugin.pwe.documentation.TextValue;

import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public interface TextValueBuilder {

	public List<TextValue> build(WorkflowProcess workflowProcess, List<String> variables);

}
