/*
 * Reports whether an activity accepts new documents as a yes/no point. The answer comes only from
 * the activity's extended attributes, checked through ExtAttrUtils for the name
 * NEW_DOCUMENT_ACCEPT with the value TRUE. The translated answer goes to SubchapterBuilder under a
 * fixed title key.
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

@Component("activityNewDocumentAcceptancePointBuilder")
public class ActivityNewDocumentAcceptancePointBuilderImpl implements ActivityPointBuilder {

	private static final String POINT_TITLE = "pwe.documentation.point.title.newdocumentacceptance";

	private static final String NEW_DOCUMENT_ACCEPT_EXT_ATTR_NAME = "NEW_DOCUMENT_ACCEPT";
	private static final String NEW_DOCUMENT_ACCEPT_EXT_ATTR_VALUE = "TRUE";

	private static final String YES = "pwe.documentation.text.yes";
	private static final String NO = "pwe.documentation.text.no";

	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
		String text = buildNewDocumentAcceptance(activity);
		buildPoint(documentation, text);
	}

	private String buildNewDocumentAcceptance(Activity activity) {
		// Yes is written only when hasExtAttr reports that name and value pair; in every other
		// case No is written, so there is no third answer for an attribute that was never set.
		if (ExtAttrUtils.hasExtAttr(activity.getExtendedAttributes(), NEW_DOCUMENT_ACCEPT_EXT_ATTR_NAME,
				NEW_DOCUMENT_ACCEPT_EXT_ATTR_VALUE)) {
			return translatorService.translateMessage(YES);
		} else {
			return translatorService.translateMessage(NO);
		}
	}

	private void buildPoint(Documentation documentation, String text) {
		// The title stays a message key, while the answer text is already translated.
		subchapterBuilder.build(documentation, POINT_TITLE, text);
	}
}
