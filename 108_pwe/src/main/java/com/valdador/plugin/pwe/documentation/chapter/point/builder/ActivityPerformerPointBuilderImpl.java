/*
 * Produces the performer point of an activity's documentation. The performer paragraph is built
 * from the process, translation settings and activity, indented one step from the left, and handed
 * to the subchapter builder with the performer title key, which appends it to the documentation.
 * The activity specification and form passed to build are not used here.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.builder.ActivityPerformerParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityPerformerPointBuilder")
public class ActivityPerformerPointBuilderImpl implements ActivityPointBuilder {

	/**
	 * Message key passed to the subchapter builder as the title of this point, in the same
	 * pwe.documentation.point.title family the other point builders use.
	 */
	private static final String POINT_TITLE = "pwe.documentation.point.title.performer";
	
	@Autowired
	private ActivityPerformerParagraphContentsBuilder activityPerformerParagraphContentsBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;
	
	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
		
		ParagraphContents activityPerformerParagraphContents = buildActivityPerformerParagraphContents(process, translationInfo, activity);
		// The left indent of 1 is set on the paragraph before it goes to the subchapter builder,
		// so it is passed on already carrying that indent; the transition table cells use 0
		// instead.
		activityPerformerParagraphContents.setIndents(ParagraphIndentsUtils.buildLeft(1));
		buildLastPoint(documentation, activityPerformerParagraphContents);
	}

	private ParagraphContents buildActivityPerformerParagraphContents(WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity) {
		return activityPerformerParagraphContentsBuilder.build(process, translationInfo, activity);
	}
	
	private void buildLastPoint(Documentation documentation, ParagraphContents activityPerformerParagraphContents) {
		// Title key and paragraph go in together, so the title is built from the constant while
		// the body is the prepared performer paragraph.
		subchapterBuilder.build(documentation, POINT_TITLE, activityPerformerParagraphContents);
	}

}
