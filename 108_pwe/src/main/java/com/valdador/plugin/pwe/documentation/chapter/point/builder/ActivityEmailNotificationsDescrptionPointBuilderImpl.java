/*
 * Documents an activity's email notifications description as one point. The description text from
 * the activity specification is turned into a list of paragraph contents, with the process and
 * translation info passed along. That list becomes the body of a subchapter under a fixed title
 * key.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.List;

import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityEmailNotificationsDescrptionPointBuilder")
public class ActivityEmailNotificationsDescrptionPointBuilderImpl implements ActivityPointBuilder{
	
	private static final String POINT_TITLE = "pwe.documentation.point.title.emailnotificationsdescription";
	
	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	@Override
	public void build(Documentation documentation, WorkflowProcess process,
			TranslationInfo translationInfo, Activity activity,
			ActivitySpecification activitySpecification,
			ActivityForm activityForm) {
		// All conversion is left to the shared description builder. This class adds no indent or
		// filtering of its own and passes on whatever list it returns.
		List<ParagraphContents> paragraphContentsList = specificationDescriptionParagraphContentsBuilder.build(
				process, 
				translationInfo, 
				activitySpecification.getEmailNotificationsDescription()
		);
		buildPoint(
				documentation, 
				paragraphContentsList
		);	
	}

	private void buildPoint(Documentation documentation, List<ParagraphContents> paragraphContentsList) {
		subchapterBuilder.build(documentation, POINT_TITLE, paragraphContentsList);	
	}
}
