/*
 * Renders a transition condition as one paragraph of readable text. A condition flagged as custom
 * by TransitionConditionUtils is shown as written, with && and || replaced by translated words.
 * Any other condition is split at its join sign into subconditions. Each one is shown either as a
 * button-click phrase, when it tests the Action variable for equality against an accept button of
 * the activity form, or as variable, translated operator and value, with process data fields
 * turned into bookmark links. The translated join sign goes between subconditions but not after
 * the last one.
 */
package com.valdador.plugin.pwe.documentation.paragraph.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TextValue;
import com.valdador.plugin.pwe.documentation.enumeration.DefinedVariable;
import com.valdador.plugin.pwe.documentation.enumeration.Operator;
import com.valdador.plugin.pwe.documentation.object.AcceptButton;
import com.valdador.plugin.pwe.documentation.object.AcceptButtonAction;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.TransitionCondition;
import com.valdador.plugin.pwe.documentation.object.builder.TransitionConditionBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.documentation.util.TextUtils;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.documentation.util.TransitionConditionUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransitionConditionParagraphContentsBuilder {

	/**
	 * Sign and message-key pairs that translateSigns uses to replace the logical operators with
	 * translated words.
	 */
	private static final String CONJUNCTION_SIGN = "&&";
	private static final String AND = "pwe.documentation.text.and";
	private static final String DISJUNCTION_SIGN = "||";
	private static final String OR = "pwe.documentation.text.or";

	/**
	 * Variable id, compared ignoring case, that marks a subcondition as a test on which form
	 * button was pressed; an accept button action must carry this exact id for the click phrase to
	 * be used.
	 */
	private static final String ACTION_FORMAL_PARAMETER_ID = "Action";
	private static final String ACTION_BUTTON_CLICK = "pwe.documentation.text.actionbuttonclick";

	@Autowired
	private TranslatorService translatorService;

	@Autowired
	private TransitionConditionBuilder transitionConditionBuilder;

	/**
	 * activityForm must be non-null whenever the condition yields subconditions, since each one
	 * asks it for accept buttons. Example: two subconditions joined by &&, the first a matching
	 * button click and the second variable x compared with 1, give the click text with the button
	 * name and a translated "and", then x, the translated operator and 1.
	 */
	public ParagraphContents build(WorkflowProcess process, String condition, ActivityForm activityForm) {
		// Custom conditions return early as a single plain run, so they get no bookmark links.
		if (TransitionConditionUtils.isCustomTransitionCondition(condition))
			return ParagraphContentsUtils.build(translateSigns(condition));
		ParagraphContents contents = new ParagraphContents();
		String joinSign = TransitionConditionUtils.getSubconditionsJoinSign(condition);
		List<TransitionCondition> transitionConditions = buildTransitionConditions(condition, joinSign);
		if (CollectionUtils.isNotEmpty(transitionConditions)) {
			// Subconditions are counted from 1, so counter equal to the size marks the last one,
			// which gets no trailing join sign.
			int transitionConditionsSize = CollectionUtils.size(transitionConditions);
			int counter = 1;
			for (TransitionCondition transitionCondition : transitionConditions) {
				AcceptButton acceptButton = getAcceptButtonForCondition(transitionCondition, activityForm);
				// The final else belongs to this outer if; the inner if-else only decides whether
				// the click text ends with the join sign.
				if (isActionButtonClickCondition(transitionCondition, acceptButton))
					if (transitionConditionsSize == counter) {
						ParagraphContent actionButtonClickContent = buildBasicContent(buildActionButtonClickText(transitionCondition, acceptButton));
						contents.addContent(actionButtonClickContent);
					} else {
						ParagraphContent actionButtonClickContent = buildBasicContent(buildActionButtonClickText(transitionCondition, joinSign, acceptButton));
						contents.addContent(actionButtonClickContent);
					}
				else {
					// The variable and the value both go through buildBookmarkContent, so either
					// side may become a bookmark link.
					contents.addContent(buildBookmarkContent(process, transitionCondition.getVariableId()));
					if (transitionConditionsSize == counter) {
						contents.addContent(buildBasicContent(buildOperatorText(transitionCondition)));
						contents.addContent(buildBookmarkContent(process, transitionCondition.getValue()));
					} else {
						contents.addContent(buildBasicContent(buildOperatorText(transitionCondition)));
						contents.addContent(buildBookmarkContent(process, transitionCondition.getValue()));
						contents.addContent(buildBasicContent(buildJoinSignText(joinSign)));
					}
				}
				counter++;
			}
		}
		return contents;
	}

	/**
	 * Every occurrence of each sign is replaced, && before ||, so this works both on a whole
	 * custom condition and on a bare join sign.
	 */
	private String translateSigns(String text) {
		text = StringUtils.replace(text, CONJUNCTION_SIGN, translatorService.translateMessage(AND));
		text = StringUtils.replace(text, DISJUNCTION_SIGN, translatorService.translateMessage(OR));
		return text;
	}

	private List<TransitionCondition> buildTransitionConditions(String condition, String joinSign) {
		return transitionConditionBuilder.build(condition, joinSign);
	}

	/**
	 * The subcondition's value is matched exactly against each button's action name and the first
	 * match is returned; the result is null when the form has no buttons or none matches. This
	 * runs for every subcondition, not only Action tests.
	 */
	private AcceptButton getAcceptButtonForCondition(TransitionCondition transitionCondition, ActivityForm activityForm) {
		if (CollectionUtils.isNotEmpty(activityForm.getAcceptButtons())) {
			String actionName = transitionCondition.getValue();
			for (AcceptButton acceptButton : activityForm.getAcceptButtons())
				if (StringUtils.equals(acceptButton.getActionName(), actionName))
					return acceptButton;
		}
		return null;
	}

	/**
	 * A subcondition is a button click only if it tests Action for equality and the matched button
	 * has an action whose id is exactly Action; otherwise it is rendered as variable, operator and
	 * value.
	 */
	private boolean isActionButtonClickCondition(TransitionCondition transitionCondition, AcceptButton acceptButton) {
		if (isActionFormalParameterEqualCondition(transitionCondition))
			return hasActionFormalParameterEqualConditionAction(acceptButton);
		return false;
	}

	private boolean isActionFormalParameterEqualCondition(TransitionCondition transitionCondition) {
		// The variable id is checked first, so getOperator is only called for subconditions on the
		// Action variable, and there it must not return null.
		return StringUtils.equalsIgnoreCase(transitionCondition.getVariableId(), ACTION_FORMAL_PARAMETER_ID) && transitionCondition.getOperator().equals(Operator.EQUAL);
	}

	/**
	 * Returns false for a null button or one with no actions, and true as soon as one action id
	 * equals Action.
	 */
	private boolean hasActionFormalParameterEqualConditionAction(AcceptButton acceptButton) {
		if (acceptButton != null && CollectionUtils.isNotEmpty(acceptButton.getActions())) {
			for (AcceptButtonAction action : acceptButton.getActions())
				if (StringUtils.equals(action.getId(), ACTION_FORMAL_PARAMETER_ID))
					return true;
		} else
			return false;
		return false;
	}

	private String buildActionButtonClickText(TransitionCondition transitionCondition, AcceptButton acceptButton) {
		StringBuilder text = new StringBuilder();
		text.append(translatorService.translateMessage(ACTION_BUTTON_CLICK));
		text.append(": ");
		text.append(buildActionButtonName(transitionCondition, acceptButton));
		return text.toString();
	}

	/**
	 * The button's name is shown, or the subcondition's value when no button is given.
	 */
	private String buildActionButtonName(TransitionCondition transitionCondition, AcceptButton acceptButton) {
		if (acceptButton != null)
			return acceptButton.getButtonName();
		return transitionCondition.getValue();
	}

	/**
	 * Same click text followed by the translated join sign padded with spaces, used for every
	 * subcondition except the last.
	 */
	private String buildActionButtonClickText(TransitionCondition transitionCondition, String joinSign, AcceptButton acceptButton) {
		StringBuilder text = new StringBuilder();
		text.append(buildActionButtonClickText(transitionCondition, acceptButton));
		text.append(" ");
		text.append(translateSigns(joinSign));
		text.append(" ");
		return text.toString();
	}

	private ParagraphContent buildBasicContent(String text) {
		ParagraphContent content = new ParagraphContent();
		content.setTextValue(buildBasicTextValue(text));
		return content;
	}

	/**
	 * A defined variable is checked first and becomes translated plain text; only a process data
	 * field becomes a bookmark link, and any other string, such as a literal value, is shown
	 * unchanged.
	 */
	private ParagraphContent buildBookmarkContent(WorkflowProcess process, String text) {
		ParagraphContent content = new ParagraphContent();
		if (isDefinedVariable(text))
			content.setTextValue(buildBasicTextValue(buildDefinedVariableText(text)));
		else if (process.getDataFields().containsElement(text)) {
			DataField dataField = process.getDataField(text);
			content.setTextValue(buildBookmarkTextValue(dataField));
		} else
			content.setTextValue(buildBasicTextValue(text));
		return content;
	}

	private boolean isDefinedVariable(String value) {
		DefinedVariable variable = DefinedVariable.getByName(value);
		switch (variable) {
			case UNKNOWN:
				return false;
			default:
				return true;
		}
	}

	private String buildDefinedVariableText(String value) {
		return translatorService.translateDocumentationMessageForText(TextUtils.generateTranslationText(value));
	}

	/**
	 * The link text is the field's name, the bookmark name is derived from its id, and the
	 * hyperlink flag marks the text as a bookmark reference.
	 */
	private TextValue buildBookmarkTextValue(DataField dataField) {
		TextValue textValue = new TextValue();
		textValue.setBookmarkHyperlink(true);
		textValue.setBookmarkName(buildBookmarkName(dataField.getId()));
		textValue.setText(dataField.getName());
		return textValue;
	}

	private String buildBookmarkName(String id) {
		return BookmarkNameUtils.getNameForProcessVariable(id);
	}

	private TextValue buildBasicTextValue(String text) {
		return TextValueUtils.build(text);
	}

	/**
	 * Operator and join sign texts are padded with a space on each side so they do not run into
	 * the neighbouring variable and value runs.
	 */
	private String buildOperatorText(TransitionCondition transitionCondition) {
		StringBuilder text = new StringBuilder();
		text.append(" ");
		text.append(translatorService.translateMessage(transitionCondition.getOperator().getBundleKey()));
		text.append(" ");
		return text.toString();
	}

	private String buildJoinSignText(String joinSign) {
		StringBuilder text = new StringBuilder();
		text.append(" ");
		text.append(translateSigns(joinSign));
		text.append(" ");
		return text.toString();
	}

}
