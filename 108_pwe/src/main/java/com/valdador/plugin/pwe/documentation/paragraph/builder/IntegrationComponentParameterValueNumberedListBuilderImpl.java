/*
 * Builds one paragraph per integration component parameter value, delegating each value to
 * IntegrationComponentParameterValueParagraphContentsBuilder with the same process and context
 * variables.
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
public class IntegrationComponentParameterValueNumberedListBuilderImpl implements IntegrationComponentParameterValueNumberedListBuilder {

    @Autowired
    private IntegrationComponentParameterValueParagraphContentsBuilder integrationComponentParameterValueParagraphContentsBuilder;

    @Override
    public List<ParagraphContents> build(WorkflowProcess process, List<ContextVariable<?>> contextVariables, List<ParameterValue> values) {
        // The result keeps the order and size of values, one ParagraphContents each, so an empty
        // input gives an empty list. Each value is built independently, with no state carried
        // between iterations.
        final List<ParagraphContents> numberedList = new ArrayList<>();
        for (ParameterValue value : values) {
            numberedList.add(buildContents(process, contextVariables, value));
        }
        return numberedList;
    }

    private ParagraphContents buildContents(WorkflowProcess process, List<ContextVariable<?>> contextVariables, ParameterValue value) {
        return integrationComponentParameterValueParagraphContentsBuilder.build(process, contextVariables, value);
    }

}
