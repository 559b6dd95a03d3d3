/*
 * Writes a group of subchapters into the Documentation for each accept button on an activity form,
 * in the order the form lists them. For each button it writes a title with the translated button
 * name at indent 2. Then, at indent 3, come an optional description, a yes/no check-form point, an
 * optional table of variable values built by AcceptButtonActionsPointBuilder, and optional form
 * actions handed to IntegrationComponentsPointBuilder. A new line closes each button. The
 * description comes from the activity specification's button map, keyed by the button's action
 * name.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.Table;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.object.AcceptButton;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.FormAction;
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

@Component("activityAcceptButtonsPointBuilder")
public class ActivityAcceptButtonsPointBuilderImpl implements ActivityPointBuilder {

	/**
	 * Title keys are passed as keys to SubchapterBuilder. YES and NO are translated here through
	 * translateMessage to give the check-form text.
	 */
	private static final String BUTTON_DESCRIPTION_POINT_TITLE = "pwe.documentation.point.title.buttondescription";
	private static final String CHECK_FORM_POINT_TITLE = "pwe.documentation.point.title.checkform";
	private static final String YES = "pwe.documentation.text.yes";
	private static final String NO = "pwe.documentation.text.no";
	private static final String VARIABLE_VALUES_SETTING = "pwe.documentation.point.title.variablevaluessetting";
	private static final String FORM_ACTIONS_POINT_TITLE = "pwe.documentation.point.title.formactions";

	@Autowired
	private TranslatorService translatorService;

	@Autowired
	private AcceptButtonActionsPointBuilder acceptButtonActionsPointBuilder;

	@Autowired
	private IntegrationComponentsPointBuilder<FormAction> formActionsIntegrationComponentsPointBuilder;

	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;

	@Autowired
	private SubchapterBuilder subchapterBuilder;


	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
				Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
		// Each button is handled fully, from title to closing new line, before the next one, so
		// the points of different buttons never interleave.
		for (AcceptButton acceptButton : activityForm.getAcceptButtons()) {
			buildPoints(documentation, process, translationInfo, activity, activitySpecification, acceptButton);
		}
	}

	private void buildPoints(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, AcceptButton acceptButton) {

		// The specification is resolved before any output is written. It is never null because
		// getButtonSpecification falls back to a new instance.
		ButtonSpecification buttonSpecification = getButtonSpecification(activitySpecification, acceptButton);
		// The title uses indent 2 while every later point for this button uses 3, which places
		// them under the title.
		buildTitlePoint(documentation, process, translationInfo, activity, acceptButton);

		// A null, empty or whitespace-only description skips the point entirely, so a button with
		// no matching specification gets a description point only if that fallback object carries
		// text.
		if (StringUtils.isNotBlank(buttonSpecification.getDescription())) {
			buildDescriptionPoint(documentation, process, translationInfo, buttonSpecification);
		}
		// Written for every button, unlike the description, variables and form actions points.
		buildCheckFormPoint(documentation, acceptButton);

		// CollectionUtils.isNotEmpty is false for both null and empty lists, so no headers-only
		// table is ever written.
		if (CollectionUtils.isNotEmpty(acceptButton.getActions())) {
			buildVariableValuesSettingPoint(documentation, process, acceptButton);
		}

		if (CollectionUtils.isNotEmpty(acceptButton.getFormActions())) {
			buildFormActionsPoint(documentation, process, acceptButton);
		}

		// Separates this button's points from those of the next button.
		documentation.addNewLine();
	}

	/**
	 * Looks up the button by its action name. Example: for the name approve, with approve absent
	 * from the map or a null or empty map, a new empty ButtonSpecification is returned.
	 * MapUtils.isNotEmpty makes the map check null-safe before containsKey runs.
	 */
	private ButtonSpecification getButtonSpecification(ActivitySpecification activitySpecification, AcceptButton acceptButton) {

		String id = acceptButton.getActionName();
		if (MapUtils.isNotEmpty(activitySpecification.getButtonSpecifications()) && activitySpecification.getButtonSpecifications().containsKey(id)) {
			return activitySpecification.getButtonSpecifications().get(id);
		}

		return new ButtonSpecification();
	}

	private void buildTitlePoint(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
							 Activity activity, AcceptButton acceptButton) {

		String buttonName = translatorService.translateAcceptButtonButtonName(translationInfo, process, activity, acceptButton);
		buildPoint(documentation, buttonName);
	}

	private void buildDescriptionPoint(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
								   ButtonSpecification buttonSpecification) {

		List<ParagraphContents> contentsList = buildSpecificationDescriptionParagraphContents(process, translationInfo, buttonSpecification.getDescription());
		// Every paragraph of the description gets a left indent of 3 to match the other points
		// under the button title.
		contentsList.forEach(contents -> contents.setIndents(ParagraphIndentsUtils.buildLeft(3)));
		buildPoint(documentation, BUTTON_DESCRIPTION_POINT_TITLE, contentsList);
	}

	private void buildCheckFormPoint(Documentation documentation, AcceptButton acceptButton) {

		String text = buildCheckForm(acceptButton);
		buildPoint(documentation, CHECK_FORM_POINT_TITLE, text);
	}

	private String buildCheckForm(AcceptButton acceptButton) {

		if (acceptButton.isCheckForm()) {
			return translatorService.translateMessage(YES);
		} else {
			return translatorService.translateMessage(NO);
		}
	}

	private void buildVariableValuesSettingPoint(Documentation documentation, WorkflowProcess process, AcceptButton acceptButton) {

		Table table = acceptButtonActionsPointBuilder.build(process, acceptButton);
		buildPoint(documentation, VARIABLE_VALUES_SETTING, table.getHeaders(), table.getRecords());
	}

	private void buildFormActionsPoint(Documentation documentation, WorkflowProcess process, AcceptButton acceptButton) {

		// Passes the form actions list, the title key and indent 3 so the form actions sit at the
		// same level as the other points.
		formActionsIntegrationComponentsPointBuilder.build(documentation, process, acceptButton.getFormActions(), FORM_ACTIONS_POINT_TITLE, 3);
	}

	private List<ParagraphContents> buildSpecificationDescriptionParagraphContents(WorkflowProcess process, TranslationInfo translationInfo, String description) {
		return specificationDescriptionParagraphContentsBuilder.build(process, translationInfo, description);
	}

	/**
	 * This overload takes title text that is already translated, unlike the titleKey overloads,
	 * and uses indent 2 for the button title.
	 */
	private void buildPoint(Documentation documentation, String title) {
		buildPoint(documentation, title, 2);
	}

	private void buildPoint(Documentation documentation, String titleKey, List<ParagraphContents> contentsList) {
		subchapterBuilder.build(documentation, titleKey, 3, contentsList);
	}

	/**
	 * For plain text the indent is given as a LeftIndents object, while the other overloads pass
	 * the int 3.
	 */
	private void buildPoint(Documentation documentation, String titleKey, String text) {
		subchapterBuilder.build(documentation, titleKey, text, new LeftIndents(3));
	}

	private void buildPoint(Documentation documentation, String titleKey, TableHeaders headers, TableRecords records) {
		subchapterBuilder.build(documentation, titleKey, 3, headers, records);
	}

	private void buildPoint(Documentation documentation, String title, int leftIndents) {
		subchapterBuilder.build(documentation, title, leftIndents);
	}

}
