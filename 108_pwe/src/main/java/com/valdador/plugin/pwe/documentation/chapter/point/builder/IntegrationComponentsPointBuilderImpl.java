/*
 * Writes the points for a list of integration components into a Documentation through
 * SubchapterBuilder. build first emits a translated title followed by a colon at the given indent.
 * For each component it then emits a bold name one level deeper and, when present, a condition
 * point and a parameters table two levels deeper. The condition paragraph and the parameters table
 * come from injected builders. Every point reaches the documentation through one of four
 * buildPoint overloads, and each overload delegates to a different SubchapterBuilder.build method.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.Table;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.TextValue;
import com.valdador.plugin.pwe.documentation.object.IntegrationComponent;
import com.valdador.plugin.pwe.documentation.paragraph.builder.IntegrationComponentConditionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IntegrationComponentsPointBuilderImpl<T extends IntegrationComponent> implements IntegrationComponentsPointBuilder<T> {

    private static final String CONDITION_POINT_TITLE = "pwe.documentation.point.title.condition";
    private static final String PARAMETERS_POINT_TITLE = "pwe.documentation.point.title.parameters";

    @Autowired
    private TranslatorService translatorService;

    @Autowired
    private IntegrationComponentConditionParagraphContentsBuilder integrationComponentConditionParagraphContentsBuilder;

    @Autowired
    private IntegrationComponentParametersPointBuilder integrationComponentParametersPointBuilder;

    @Autowired
    private SubchapterBuilder subchapterBuilder;

    @Override
    public void build(Documentation documentation, WorkflowProcess process, List<T> integrationComponents, String pointTitleKey, int leftIndents) {
        buildTitle(documentation, pointTitleKey, leftIndents);
        for (IntegrationComponent integrationComponent : integrationComponents) {
            buildPoints(documentation, process, integrationComponent, leftIndents);
        }
    }

    private void buildTitle(Documentation documentation, String pointTitleKey, int leftIndents) {
        String title = buildTitle(pointTitleKey);
        buildPoint(documentation, title, leftIndents);
    }

    /**
     * The key is translated here and ":" is appended, so a translation "Rules" becomes "Rules:".
     */
    private String buildTitle(String pointTitleKey) {
        StringBuilder title = new StringBuilder();
        title.append(translatorService.translateMessage(pointTitleKey));
        title.append(":");
        return title.toString();
    }

    private void buildPoints(Documentation documentation, WorkflowProcess process, IntegrationComponent integrationComponent, int leftIndents) {
        buildNamePoint(documentation, integrationComponent, leftIndents);
        // The condition point is skipped when the component's condition is null.
        if (integrationComponent.getCondition() != null) {
            buildConditionPoint(documentation, process, integrationComponent, leftIndents);
        }
        // The parameters point is skipped when the parameter list is null or empty, so the
        // parameters builder is only called for components that have at least one parameter.
        if (CollectionUtils.isNotEmpty(integrationComponent.getParameters())) {
            buildParametersPoint(documentation, process, integrationComponent, leftIndents);
        }
    }

    private void buildNamePoint(Documentation documentation, IntegrationComponent integrationComponent, int leftIndents) {
        ParagraphContents contents = buildNameContents(integrationComponent);
        // The indent is set on the contents themselves, because this buildPoint overload passes no
        // indent to SubchapterBuilder.
        contents.setIndents(ParagraphIndentsUtils.buildLeft(leftIndents + 1));
        buildPoint(documentation, contents);
    }

    private ParagraphContents buildNameContents(IntegrationComponent integrationComponent) {
        ParagraphContents contents = new ParagraphContents();
        contents.add(buildNameContent(integrationComponent));
        return contents;
    }

    private ParagraphContent buildNameContent(IntegrationComponent integrationComponent) {
        ParagraphContent content = new ParagraphContent();
        content.setTextValue(buildTextValue(integrationComponent.getName()));
        // Bold is the only formatting set, and the name is the single content in its paragraph.
        content.setBold(true);
        return content;
    }

    private TextValue buildTextValue(String text) {
        TextValue textValue = new TextValue();
        textValue.setText(text);
        return textValue;
    }

    private void buildConditionPoint(Documentation documentation, WorkflowProcess process, IntegrationComponent integrationComponent, int leftIndents) {
        ParagraphContents contents = integrationComponentConditionParagraphContentsBuilder.build(process, integrationComponent.getContextVariables(), integrationComponent.getCondition());
        // The indent is set on the contents and is also passed to SubchapterBuilder along with the
        // title key. That key is passed as is, unlike the top title, which buildTitle translates.
        contents.setIndents(ParagraphIndentsUtils.buildLeft(leftIndents + 2));
        buildPoint(documentation, CONDITION_POINT_TITLE, (leftIndents + 2), contents);
    }

    private void buildParametersPoint(Documentation documentation, WorkflowProcess process, IntegrationComponent integrationComponent, int leftIndents) {
        Table table = integrationComponentParametersPointBuilder.build(process, integrationComponent);
        // Only the headers and records of the built Table are passed to SubchapterBuilder; the
        // Table object itself is not kept.
        buildPoint(documentation, PARAMETERS_POINT_TITLE, table.getHeaders(), table.getRecords(), (leftIndents + 2));
    }

    private void buildPoint(Documentation documentation, String title, int leftIndents) {
        subchapterBuilder.build(documentation, title, leftIndents);
    }

    private void buildPoint(Documentation documentation, ParagraphContents contents) {
        subchapterBuilder.build(documentation, contents);
    }

    private void buildPoint(Documentation documentation, String titleKey, int leftIndents, ParagraphContents contents) {
        subchapterBuilder.build(documentation, titleKey, leftIndents, contents);
    }

    private void buildPoint(Documentation documentation, String titleKey, TableHeaders headers, TableRecords records, int leftIndents) {
        subchapterBuilder.build(documentation, titleKey, leftIndents, headers, records);
    }

}
