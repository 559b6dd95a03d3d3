/*
 * Turns a condition declaration into one paragraph of documentation. The declaration's type and
 * text are wrapped in a ParameterValue so the same part builder that renders parameter values can
 * render the condition against the process and its context variables. The resulting text parts go
 * to ParagraphContentsBuilder.build, which maps each part to one content run in a single
 * paragraph.
 */
package com.valdador.plugin.pwe.documentation.paragraph.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.TextPart;
import com.valdador.plugin.pwe.documentation.object.builder.IntegrationComponentParameterValuePartBuilder;
import com.valdador.pwfl.workflow.component.ContextVariable;
import com.valdador.pwfl.workflow.component.declaration.ConditionDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterValue;

import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IntegrationComponentConditionParagraphContentsBuilder {

	@Autowired
	private IntegrationComponentParameterValuePartBuilder integrationComponentParameterValuePartBuilder;

	@Autowired
	private ParagraphContentsBuilder paragraphContentsBuilder;

	public ParagraphContents build(WorkflowProcess process, List<ContextVariable<?>> contextVariables, ConditionDeclaration conditionDeclaration) {
		// Because the condition is rendered exactly as a parameter value would be, any change in
		// how the part builder reads a ParameterValue also changes how conditions appear.
		ParameterValue value = new ParameterValue(conditionDeclaration.getType(), conditionDeclaration.getDeclaration());
		List<TextPart> parts = buildIntegrationComponentParameterValueParts(process, contextVariables, value);
		return buildParagraphContents(parts);
	}

	private List<TextPart> buildIntegrationComponentParameterValueParts(WorkflowProcess process, List<ContextVariable<?>> contextVariables, ParameterValue value) {
		return integrationComponentParameterValuePartBuilder.build(process, contextVariables, value);
	}

	private ParagraphContents buildParagraphContents(List<TextPart> parts) {
		return paragraphContentsBuilder.build(parts);
	}

}
