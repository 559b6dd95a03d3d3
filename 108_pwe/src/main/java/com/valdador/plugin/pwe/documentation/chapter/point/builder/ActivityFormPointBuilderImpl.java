/*
 * Writes the form point of an activity as a subchapter heading for the form, then adds an image of
 * the activity form through a dedicated adder that reads the activity and its specification.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.builder.ActivityFormImageAdder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import org.apache.log4j.Logger;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityFormPointBuilder")
public class ActivityFormPointBuilderImpl implements ActivityPointBuilder{
	
	public static Logger log = Logger.getLogger(ActivityFormPointBuilderImpl.class);
	
	private static final String POINT_TITLE = "pwe.documentation.point.title.form";
	
	@Autowired
	private ActivityFormImageAdder activityFormImageAdder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	@Override
	public void build(Documentation documentation, WorkflowProcess process,
			TranslationInfo translationInfo, Activity activity,
			ActivitySpecification activitySpecification, ActivityForm activityForm) {
		buildTitle(documentation);
		// Runs right after the heading build, so whatever that call left as the documentation's
		// last object is dropped before the image is added. The buttons section builder uses the
		// same pattern.
		documentation.removeLastObject();
		// The adder gets the activity and its specification; the form passed to build is not given
		// to it.
		activityFormImageAdder.add(documentation, activity, activitySpecification);
	}

	private void buildTitle(Documentation documentation) {
		buildPoint(documentation);	
	}

	private void buildPoint(Documentation documentation) {
		subchapterBuilder.build(documentation, POINT_TITLE);
	}
}
