/*
 * Writes a block of points for each form button, pairing the button with its entry in the activity
 * specification. A block opens with the button's translated name at indent 2. It then adds, each
 * only when present, a description point from the specification, an action point showing the
 * button's handler, and a form-actions point from the shared integration builder, all at indent 3.
 * A blank line ends the block. A button without a specification entry gets an empty specification,
 * so the description check always has an object to read.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.FormAction;
import com.valdador.plugin.pwe.documentation.object.FormButton;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.ButtonSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.LeftIndents;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityFormButtonsPointBuilder")
public class ActivityFormButtonsPointBuilderImpl implements ActivityPointBuilder{
	
	private static final String BUTTON_DESCRIPTION_POINT_TITLE = "pwe.documentation.point.title.buttondescription";
	private static final String ACTION_POINT_TITLE = "pwe.documentation.point.title.action";
	private static final String FORM_ACTIONS_POINT_TITLE = "pwe.documentation.point.title.formactions";
	
	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private IntegrationComponentsPointBuilder<FormAction> formActionsIntegrationComponentsPointBuilder;
	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;
	
	@Override
	public void build(Documentation documentation, WorkflowProcess process,
			TranslationInfo translationInfo, Activity activity,
			ActivitySpecification activitySpecification, ActivityForm activityForm) {
		// Blocks appear in the order getFormButtons returns the buttons.
		for (FormButton formButton : activityForm.getFormButtons()) {
			buildPoints(
					documentation, 
					process, 
					translationInfo, 
					activity, 
					activitySpecification, 
					formButton
			);
		}
	}
	
	private void buildPoints(Documentation documentation,
			WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification,
			FormButton formButton) {
		// Fetched before anything is written; this lookup never returns null, so the description
		// check below always has an object to read.
		ButtonSpecification buttonSpecification = getButtonSpecification(activitySpecification, formButton);
		buildTitlePoint(documentation, process, translationInfo, activity, formButton);
		// isNotBlank is false for null, empty or whitespace-only text, so a button with no usable
		// description gets no description heading.
		if (StringUtils.isNotBlank(buttonSpecification.getDescription())) {
			buildDescriptionPoint(documentation, process, translationInfo, buttonSpecification);
		}
		// The handler text is written as is as the action point's body; a blank handler skips the
		// point.
		if (StringUtils.isNotBlank(formButton.getHandler())) {
			buildActionPoint(documentation, formButton);
		}
		if (CollectionUtils.isNotEmpty(formButton.getFormActions())) {
			buildFormActionsPoint(documentation, process, formButton);
		}
		// The blank line separates one button's block from the next.
		documentation.addNewLine();
	}

	private ButtonSpecification getButtonSpecification(
			ActivitySpecification activitySpecification, FormButton formButton) {
		String id = formButton.getActionName();
		// The lookup key is the button's action name. A null or empty map, or a missing key, falls
		// through to a new ButtonSpecification. For example, a button with action name save,
		// checked against a map holding only approve, gets the default entry.
		if (MapUtils.isNotEmpty(activitySpecification.getButtonSpecifications()) && activitySpecification.getButtonSpecifications().containsKey(id)) {
			return activitySpecification.getButtonSpecifications().get(id);
		}
		return new ButtonSpecification();
	}

	private void buildTitlePoint(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo, Activity activity, FormButton formButton) {
		// The translator gets the translation info, process and activity with the button, and its
		// result is used directly as the heading text.
		String buttonName = translatorService.translateFormButtonName(translationInfo, process, activity, formButton);
		buildPoint(documentation, buttonName);
	}
	
	private void buildDescriptionPoint(Documentation documentation,
			WorkflowProcess process, TranslationInfo translationInfo,
			ButtonSpecification buttonSpecification) {
		List<ParagraphContents> contentsList = buildSpecificationDescriptionParagraphContents(
				process, 
				translationInfo, 
				buttonSpecification.getDescription()
		);
		// Every paragraph of the description is moved to indent 3 before writing, so a description
		// of several paragraphs stays aligned under its heading.
		contentsList.forEach(contents -> contents.setIndents(ParagraphIndentsUtils.buildLeft(3)));
		buildPoint(documentation, BUTTON_DESCRIPTION_POINT_TITLE, contentsList);
	}

	private void buildActionPoint(Documentation documentation,
			FormButton formButton) {
		buildPoint(documentation, ACTION_POINT_TITLE, formButton.getHandler());
	}

	private void buildFormActionsPoint(Documentation documentation,
			WorkflowProcess process, FormButton formButton) {
		formActionsIntegrationComponentsPointBuilder.build(
				documentation, 
				process, 
				formButton.getFormActions(), 
				FORM_ACTIONS_POINT_TITLE, 
				3
		);
	}
	
	private List<ParagraphContents> buildSpecificationDescriptionParagraphContents(WorkflowProcess process, TranslationInfo translationInfo, String description){
		return specificationDescriptionParagraphContentsBuilder.build(process, translationInfo, description);
	}
	
	/**
	 * Indent 2 puts the button name one level above its detail points at 3.
	 */
	private void buildPoint(Documentation documentation, String title) {
		subchapterBuilder.build(documentation, title, 2);
	}
	
	private void buildPoint(Documentation documentation, String titleKey, List<ParagraphContents> contentsList) {
		subchapterBuilder.build(documentation, titleKey, 3, contentsList);
	}
	
	private void buildPoint(Documentation documentation, String titleKey, String text) {
		// Plain-text variant: the indent is given as a LeftIndents object rather than an int,
		// still 3 to match the other detail points.
		subchapterBuilder.build(documentation, titleKey, text, new LeftIndents(3));
	}
}
