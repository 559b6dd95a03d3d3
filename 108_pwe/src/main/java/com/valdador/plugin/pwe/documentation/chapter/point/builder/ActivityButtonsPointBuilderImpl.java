/*
 * Assembles the buttons section of an activity's documentation by writing a section heading and
 * then running five button point builders in a fixed order: form, accept, generate-PDF, add-file
 * and barcode print. Each builder gets the same documentation, process, translation info,
 * activity, specification and form. Because all of them append to the same documentation, the
 * order of the calls fixes the order of button kinds in the output.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("activityButtonsPointBuilder")
public class ActivityButtonsPointBuilderImpl implements ActivityPointBuilder{
	
	private static final String POINT_TITLE = "pwe.documentation.point.title.buttons";
	
	/**
	 * All five delegates share the ActivityPointBuilder type, so each qualifier picks its
	 * component by bean name; renaming a component's bean breaks this wiring.
	 */
	@Autowired
	@Qualifier("activityFormButtonsPointBuilder")
	private ActivityPointBuilder activityFormButtonsPointBuilder;
	@Autowired
	@Qualifier("activityAcceptButtonsPointBuilder")
	private ActivityPointBuilder activityAcceptButtonsPointBuilder;
	@Autowired
	@Qualifier("activityGeneratePdfButtonsPointBuilder")
	private ActivityPointBuilder activityGeneratePdfButtonsPointBuilder;
	@Autowired
	@Qualifier("activityAddFileButtonsPointBuilder")
	private ActivityPointBuilder activityAddFileButtonsPointBuilder;
	@Autowired
	@Qualifier("activityBarcodePrintButtonsPointBuilder")
	private ActivityPointBuilder activityBarcodePrintButtonsPointBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;
	
	@Override
	public void build(Documentation documentation, WorkflowProcess process,
			TranslationInfo translationInfo, Activity activity,
			ActivitySpecification activitySpecification, ActivityForm activityForm) {
		buildTitle(documentation);	
		// Runs right after the heading build, so whatever that call left as the documentation's
		// last object is dropped before any button points are appended.
		documentation.removeLastObject();
		// Each delegate below handles its own empty case; this class adds nothing between them.
		activityFormButtonsPointBuilder.build(documentation, process, translationInfo, activity, activitySpecification, activityForm);
		activityAcceptButtonsPointBuilder.build(documentation, process, translationInfo, activity, activitySpecification, activityForm);
		activityGeneratePdfButtonsPointBuilder.build(documentation, process, translationInfo, activity, activitySpecification, activityForm);
		activityAddFileButtonsPointBuilder.build(documentation, process, translationInfo, activity, activitySpecification, activityForm);
		activityBarcodePrintButtonsPointBuilder.build(documentation, process, translationInfo, activity, activitySpecification, activityForm);
	}

	private void buildTitle(Documentation documentation) {
		buildPoint(documentation);	
	}

	private void buildPoint(Documentation documentation) {
		subchapterBuilder.build(documentation, POINT_TITLE);
	}
}
