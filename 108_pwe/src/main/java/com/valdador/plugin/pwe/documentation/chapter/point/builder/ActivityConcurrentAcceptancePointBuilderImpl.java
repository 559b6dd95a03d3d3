/*
 * Writes the concurrent acceptance point of an activity, with a translated yes or no read from the
 * activity's extended attributes.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.ExtAttrUtils;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityConcurrentAcceptancePointBuilder")
public class ActivityConcurrentAcceptancePointBuilderImpl implements ActivityPointBuilder{
	
	private static final String POINT_TITLE = "pwe.documentation.point.title.concurrentacceptance";
	private static final String ACCEPT_CONCURRENTLY_EXT_ATTR_NAME = "ACCEPT_CONCURRENTLY";
	private static final String ACCEPT_CONCURRENTLY_EXT_ATTR_VALUE = "FALSE";
	private static final String YES = "pwe.documentation.text.yes";
	private static final String NO = "pwe.documentation.text.no";
	
	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	@Override
	public void build(Documentation documentation, WorkflowProcess process,
			TranslationInfo translationInfo, Activity activity,
			ActivitySpecification activitySpecification, ActivityForm activityForm) {
		String text = buildConcurrentAcceptance(activity);
		buildPoint(documentation, text);
	}

	private String buildConcurrentAcceptance(Activity activity) {
		// The answer defaults to yes and turns to no only when the ACCEPT_CONCURRENTLY attribute
		// is present with the value FALSE. An activity without the attribute, or with it set to
		// TRUE, is documented as yes.
		if (ExtAttrUtils.hasExtAttr(
				activity.getExtendedAttributes(), 
				ACCEPT_CONCURRENTLY_EXT_ATTR_NAME,
				ACCEPT_CONCURRENTLY_EXT_ATTR_VALUE
		)) {
			return translatorService.translateMessage(NO);
		}
		return translatorService.translateMessage(YES);
	}

	private void buildPoint(Documentation documentation, String text) {
		// The title key and the translated answer go to the subchapter builder together as a
		// single point, with no explicit indent.
		subchapterBuilder.build(documentation, POINT_TITLE, text);	
	}
}
