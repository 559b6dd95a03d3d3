/*
 * Writes an activity's general description as a subchapter. The description text from the activity
 * specification is turned into paragraph contents by
 * SpecificationDescriptionParagraphContentsBuilder, and that list is passed with a fixed title key
 * to SubchapterBuilder.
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

@Component("activityGeneralDescriptionPointBuilder")
public class ActivityGeneralDescriptionPointBuilderImpl implements ActivityPointBuilder {

	private static final String POINT_TITLE = "pwe.documentation.point.title.generalactivitydescription";

	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
		// The description is passed through as read from the specification; what a null or blank
		// value produces is decided by the paragraph builder.
		List<ParagraphContents> contentsList = buildSpecificationDescriptionParagraphContents(process, translationInfo,
				activitySpecification.getGeneralActivityDescription());
		buildPoint(documentation, contentsList);
	}

	private List<ParagraphContents> buildSpecificationDescriptionParagraphContents(WorkflowProcess process,
			TranslationInfo translationInfo, String description) {
		return specificationDescriptionParagraphContentsBuilder.build(process, translationInfo, description);
	}

	private void buildPoint(Documentation documentation, List<ParagraphContents> contentsList) {
		// The title goes over as a message key rather than translated text, and the contents list
		// is passed unchanged.
		subchapterBuilder.build(documentation, POINT_TITLE, contentsList);
	}
}
