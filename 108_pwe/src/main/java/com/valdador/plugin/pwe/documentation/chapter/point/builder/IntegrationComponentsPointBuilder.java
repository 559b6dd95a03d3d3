/*
 * Writes a titled section for a list of integration components into the documentation through the
 * subchapter builder. build first emits the title, which is the translated key followed by a
 * colon, at the given indent. For each component it then emits the name in bold one level deeper.
 * When present, the condition and the parameter table follow two levels deeper. The class is
 * generic in the component type but uses only what IntegrationComponent declares, and a
 * component's name is always sent before its condition and parameters.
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

import org.apache.commons.collections4.CollectionUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IntegrationComponentsPointBuilder<T extends IntegrationComponent> {

	/**
	 * These keys are passed on to the subchapter builder as keys rather than translated here,
	 * unlike the section title key.
	 */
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
	
	
	/**
	 * An empty component list still writes the section title. Example: with leftIndents 1, the
	 * title is at 1, each name at 2, and conditions and parameter tables at 3.
	 */
	public void build(Documentation documentation, WorkflowProcess process, 
			List<T> integrationComponents, String pointTitleKey, int leftIndents) {
		buildTitle(documentation, pointTitleKey, leftIndents);
		
		for (IntegrationComponent integrationComponent: integrationComponents) {
			buildPoints(documentation, process, integrationComponent, leftIndents);
		}
	}

	private void buildTitle(Documentation documentation, String pointTitleKey, int leftIndents) {
		String title = buildTitle(pointTitleKey);
		buildPoint(documentation, title, leftIndents);
	}
	
	private String buildTitle(String pointTitleKey) {
		StringBuilder title = new StringBuilder();
		title.append(translatorService.translateMessage(pointTitleKey));
		// The colon is appended after translation, so it is added whatever language the text is
		// in.
		title.append(":");
		return title.toString();
	}
	
	private void buildPoints(Documentation documentation, WorkflowProcess process, 
			IntegrationComponent integrationComponent, int leftIndents) {
		buildNamePoint(documentation, integrationComponent, leftIndents);
		
		// A null condition skips the condition point entirely rather than writing an empty one.
		if (integrationComponent.getCondition() != null) {
			buildConditionPoint(documentation, process, integrationComponent, leftIndents);
		}
		
		// Null and empty parameter lists are both skipped, since the commons
		// CollectionUtils.isNotEmpty returns false for null.
		if (CollectionUtils.isNotEmpty(integrationComponent.getParameters())) {
			buildParametersPoint(documentation, process, integrationComponent, leftIndents);
		}
	}
	
	private void buildNamePoint(Documentation documentation, IntegrationComponent integrationComponent, int leftIndents) {
		ParagraphContents contents = buildNameContents(integrationComponent);
		// The indent is set on the contents before they are handed over, because this buildPoint
		// overload takes no indent argument.
		contents.setIndents(ParagraphIndentsUtils.buildLeft(Integer.valueOf(leftIndents + 1)));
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
        // The contents and the title both receive leftIndents + 2, so the condition paragraph and
        // its heading share one indent.
        contents.setIndents(ParagraphIndentsUtils.buildLeft(Integer.valueOf(leftIndents + 2)));
        buildPoint(documentation, CONDITION_POINT_TITLE, leftIndents + 2, contents);
	}
	
	private void buildParametersPoint(Documentation documentation, WorkflowProcess process, IntegrationComponent integrationComponent, int leftIndents) {
        // Only the headers and records of the built table are passed on; the Table object itself
        // is not handed to the subchapter builder.
        Table table = integrationComponentParametersPointBuilder.build(process, integrationComponent);
        buildPoint(documentation, PARAMETERS_POINT_TITLE, table.getHeaders(), table.getRecords(), leftIndents + 2);
	}
	
	/**
	 * The four buildPoint overloads each forward to the matching subchapterBuilder.build
	 * signature. The argument order differs in the table variant, where the indent comes before
	 * the headers.
	 */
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
