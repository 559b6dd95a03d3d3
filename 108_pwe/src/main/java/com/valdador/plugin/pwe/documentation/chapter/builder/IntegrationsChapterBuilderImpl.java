/*
 * Builds the integrations chapter: a translated heading, then one numbered subchapter for each
 * integration specification, in list order. Each subchapter gets a "number. name" title and four
 * text points, written in a fixed order: system name, data exchange purpose, integration method
 * and description. The points go through the injected SubchapterBuilder, and a new line follows
 * them. Point titles are passed as message keys, and the values are plain text taken from the
 * specification.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.specification.IntegrationSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("integrationsChapterBuilder")
public class IntegrationsChapterBuilderImpl implements ChapterBuilder {

	/**
	 * Only this chapter title is translated in this class; the point title keys below are passed
	 * untranslated to SubchapterBuilder.
	 */
	private static final String CHAPTER_TITLE = "pwe.documentation.chapter." + "title.integrations";
	
	private static final String SYSTEM_NAME_POINT_TITLE = "pwe.documentation.point." + "title.systemname";
	
	private static final String PURPOSE_POINT_TITLE = "pwe.documentation.point." + "title.dataexchangepurpose";
	
	private static final String INTEGRATION_METHOD_POINT_TITLE = "pwe.documentation.point." + "title.integrationmethod";
	
	private static final String INTEGRATION_DESCRIPTION_POINT_TITLE = "pwe.documentation.point." + "title.integrationdescription";

	@Autowired
	private TranslatorService translatorService;
	
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	public void build(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification,
			TranslationInfo translationInfo, DocumentationConfigDto documentationConfig) {
		documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
		buildSubchapters(documentation, processSpecification);		
	}

	private void buildSubchapters(Documentation documentation, ProcessSpecification processSpecification) {
		List<IntegrationSpecification> integrationSpecifications = 
				processSpecification.getIntegrationSpecifications();
		// A null or empty list leaves the chapter with only its heading.
		if (CollectionUtils.isNotEmpty(integrationSpecifications)) {
			// Seeded with 1 and taken once per integration, so the subchapters are numbered in
			// list order.
			Counter subchapterNo = new Counter(1);
			for (IntegrationSpecification integrationSpecification : integrationSpecifications) {
				buildSubchapter(documentation, integrationSpecification, subchapterNo.getCountAndIncrement());
			}
		}		
	}

	/**
	 * The points appear in the order of these calls, so reordering the calls reorders the
	 * document. All four points are passed on whatever their values hold; this class tests none of
	 * them for emptiness.
	 */
	private void buildSubchapter(Documentation documentation, 
			IntegrationSpecification integrationSpecification, int subchapterNo) {
		String title = buildSubchapterTitle(integrationSpecification, subchapterNo);
		documentation.addSubchapter(title);
		buildSystemNamePoint(documentation, integrationSpecification);	
		buildPurposePoint(documentation, integrationSpecification);	
		buildIntegrationMethodPoint(documentation, integrationSpecification);
		buildIntegrationDescriptionPoint(documentation, integrationSpecification);	
		documentation.addNewLine();
	}

	/**
	 * Example: subchapterNo 3 and integration name "Payroll export" give "3. Payroll export".
	 */
	private String buildSubchapterTitle(IntegrationSpecification integrationSpecification, int subchapterNo) {
		StringBuilder title = new StringBuilder();
		title.append(subchapterNo);
		title.append(". ");
		title.append(integrationSpecification.getName());
		return title.toString();
	}
	
	private void buildSystemNamePoint(Documentation documentation, 
			IntegrationSpecification integrationSpecification) {
		buildPoint(documentation, SYSTEM_NAME_POINT_TITLE, integrationSpecification.getSystemName());
	}
	
	private void buildPurposePoint(Documentation documentation, 
			IntegrationSpecification integrationSpecification) {
		buildPoint(documentation, PURPOSE_POINT_TITLE, integrationSpecification.getPurpose());
	}
	
	private void buildIntegrationMethodPoint(Documentation documentation, 
			IntegrationSpecification integrationSpecification) {
		buildPoint(documentation, INTEGRATION_METHOD_POINT_TITLE, integrationSpecification.getIntegrationMethod());
	}	
	
	private void buildIntegrationDescriptionPoint(Documentation documentation, 
			IntegrationSpecification integrationSpecification) {
		buildPoint(documentation, INTEGRATION_DESCRIPTION_POINT_TITLE, integrationSpecification.getDescription());
	}
	
	/**
	 * Every point in this chapter is text, so only the text form of SubchapterBuilder.build is
	 * called.
	 */
	private void buildPoint(Documentation documentation, String titleKey, String text) {
		subchapterBuilder.build(documentation, titleKey, text);
	}
	
}
