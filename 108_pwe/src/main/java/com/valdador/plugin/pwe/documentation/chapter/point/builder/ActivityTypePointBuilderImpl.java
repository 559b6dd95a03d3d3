/*
 * Produces the activity-type point: the type text that ActivityTypeBuilder builds from the
 * activity is appended to the documentation under the activity-type title key through the
 * subchapter builder. The process, translation settings, specification and form arguments are not
 * used.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.builder.ActivityTypeBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityTypePointBuilder")
public class ActivityTypePointBuilderImpl implements ActivityPointBuilder {

	/**
	 * Message key passed to the subchapter builder as the title of this point.
	 */
	private static final String POINT_TITLE = "pwe.documentation.point.title.activitytype";
	
	@Autowired
	private ActivityTypeBuilder activityTypeBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
	
		// The type is computed from the activity alone; no translation settings are passed to the
		// type builder.
		String activityType = buildActivityType(activity);
		buildLastPoint(documentation, activityType);
	}

	private String buildActivityType(Activity activity) {
		return activityTypeBuilder.build(activity);
	}
	
	private void buildLastPoint(Documentation documentation, String activityType) {
		// Unlike the performer point, the body here is a plain string rather than paragraph
		// contents, so no indent is set before appending.
		subchapterBuilder.build(documentation, POINT_TITLE, activityType);
	}

}
