/*
 * Documents the form actions attached directly to an activity form by handing them, with a fixed
 * title key, to the shared integration components builder.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.FormAction;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityFormActionsPointBuilder")
public class ActivityFormActionsPointBuilderImpl implements ActivityPointBuilder{

	private static final String POINT_TITLE = "pwe.documentation.point.title.formactions";
	
	@Autowired
	private IntegrationComponentsPointBuilder<FormAction> formActionsIntegrationComponentsPointBuilder;
	
	@Override
	public void build(Documentation documentation, WorkflowProcess process,
			TranslationInfo translationInfo, Activity activity,
			ActivitySpecification activitySpecification, ActivityForm activityForm) {
		// Passes 1 here, where the button builders pass 3 for actions nested under a button, so
		// form-level actions sit at the outermost depth. No emptiness check is made before the
		// call.
		formActionsIntegrationComponentsPointBuilder.build(
				documentation, 
				process, 
				activityForm.getFormActions(), 
				POINT_TITLE, 
				1
		);	
	}
}
