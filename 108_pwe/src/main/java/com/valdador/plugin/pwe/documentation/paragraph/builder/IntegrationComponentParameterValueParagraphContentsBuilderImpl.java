/*
 * Turns a single integration component parameter value into paragraph contents in two steps.
 * IntegrationComponentParameterValuePartBuilder splits it into text parts using the process and
 * context variables. ParagraphContentsBuilder then converts those parts, in order, into bookmarked
 * or plain contents.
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
public class IntegrationComponentParameterValueParagraphContentsBuilderImpl implements IntegrationComponentParameterValueParagraphContentsBuilder {

    @Autowired
    private IntegrationComponentParameterValuePartBuilder integrationComponentParameterValuePartBuilder;

    @Autowired
    private ParagraphContentsBuilder paragraphContentsBuilder;

    @Override
    public ParagraphContents build(WorkflowProcess process, List<ContextVariable<?>> contextVariables, ParameterValue value) {
        final List<TextPart> parts = buildIntegrationComponentParameterValueParts(process, contextVariables, value);
        return buildParagraphContents(parts);
    }

    private List<TextPart> buildIntegrationComponentParameterValueParts(WorkflowProcess process, List<ContextVariable<?>> contextVariables, ParameterValue value) {
        return integrationComponentParameterValuePartBuilder.build(process, contextVariables, value);
    }

    private ParagraphContents buildParagraphContents(List<TextPart> parts) {
        return paragraphContentsBuilder.build(parts);
    }

}
