/*
 * Renders a list of parameter values as a list of paragraphs, one per value and in input order, by
 * handing each value to the single-value paragraph builder; no numbers or separators are added
 * here.
 */
package com.valdador.plugin.pwe.documentation.paragraph.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.pwfl.workflow.component.ContextVariable;
import com.valdador.pwfl.workflow.component.declaration.ParameterValue;

import java.util.ArrayList;
import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IntegrationComponentParameterValueNumberedListBuilder {

	@Autowired
	private IntegrationComponentParameterValueParagraphContentsBuilder integrationComponentParameterValueParagraphContentsBuilder;

	/**
	 * An empty values list gives an empty result list, and a null list throws NullPointerException
	 * at the loop.
	 */
	public List<ParagraphContents> build(WorkflowProcess process, List<ContextVariable<?>> contextVariables, List<ParameterValue> values) {
		List<ParagraphContents> numberedList = new ArrayList<>();
		for (ParameterValue value : values)
			numberedList.add(buildContents(process, contextVariables, value));
		return numberedList;
	}

	private ParagraphContents buildContents(WorkflowProcess process, List<ContextVariable<?>> contextVariables, ParameterValue value) {
		return integrationComponentParameterValueParagraphContentsBuilder.build(process, contextVariables, value);
	}

}
