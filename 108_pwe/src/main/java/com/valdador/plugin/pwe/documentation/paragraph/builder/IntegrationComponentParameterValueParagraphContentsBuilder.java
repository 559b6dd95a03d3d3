/*
 * Renders one parameter value as one paragraph. The part builder resolves the value against the
 * process and its context variables into text parts, and ParagraphContentsBuilder.build turns
 * those parts into content runs. The numbered list builder calls this once per list entry.
 */
package com.valdador.plugin.pwe.documentation.paragraph.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.TextPart;
import com.valdador.plugin.pwe.documentation.object.builder.IntegrationComponentParameterValuePartBuilder;
import com.valdador.pwfl.workflow.component.ContextVariable;
import com.valdador.pwfl.workflow.component.declaration.ParameterValue;

import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IntegrationComponentParameterValueParagraphContentsBuilder {

	@Autowired
	private IntegrationComponentParameterValuePartBuilder integrationComponentParameterValuePartBuilder;

	@Autowired
	private ParagraphContentsBuilder paragraphContentsBuilder;

	/**
	 * The result is always a single paragraph, even if a part's text contains line breaks, because
	 * build(List) does not split on new lines.
	 */
	public ParagraphContents build(WorkflowProcess process, List<ContextVariable<?>> contextVariables, ParameterValue value) {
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
