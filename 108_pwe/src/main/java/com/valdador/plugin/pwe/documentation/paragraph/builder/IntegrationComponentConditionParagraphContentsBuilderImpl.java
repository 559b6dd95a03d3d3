/*
 * Renders an integration component's condition declaration as paragraph contents. The
 * declaration's type and text are wrapped in a ParameterValue so that it passes through the same
 * IntegrationComponentParameterValuePartBuilder used for parameter values. The resulting text
 * parts are then turned into ParagraphContents by ParagraphContentsBuilder.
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
public class IntegrationComponentConditionParagraphContentsBuilderImpl implements IntegrationComponentConditionParagraphContentsBuilder {

    @Autowired
    private IntegrationComponentParameterValuePartBuilder integrationComponentParameterValuePartBuilder;

    @Autowired
    private ParagraphContentsBuilder paragraphContentsBuilder;

    /**
     * Parts are built first, and ParagraphContentsBuilder.build keeps them in the same order, one
     * content per part.
     */
    @Override
    public ParagraphContents build(WorkflowProcess process, List<ContextVariable<?>> contextVariables,
                    ConditionDeclaration conditionDeclaration) {
        // Only the type and declaration are carried over, so nothing else from the condition
        // declaration reaches the part builder.
        ParameterValue value = new ParameterValue(conditionDeclaration.getType(), conditionDeclaration.getDeclaration());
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
