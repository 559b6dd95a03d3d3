/*
 * Turns a transition condition string into paragraph contents for process documentation. A custom
 * condition becomes one text with its sign operators translated into words. Any other condition is
 * split by its join sign into subconditions by the injected builder. Each subcondition is written
 * either as an accept-button click or as variable, operator and value pieces, with the translated
 * join sign after every piece but the last. Variables and values that name process data fields
 * become bookmark hyperlinks. Defined variables become translated text. Anything else stays plain
 * text.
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransitionConditionParagraphContentsBuilderImpl implements
		TransitionConditionParagraphContentsBuilder {

	/**
	 * Each sign is paired with the message key whose translation replaces it in documentation
	 * text.
	 */
	private static final String CONJUNCTION_SIGN = "&&";
	private static final String AND = "pwe.documentation.text.and";

	private static final String DISJUNCTION_SIGN = "||";
	private static final String OR = "pwe.documentation.text.or";

	/**
	 * Matched case-insensitively against a condition's variable id, but case-sensitively against
	 * accept-button action ids.
	 */
	private static final String ACTION_FORMAL_PARAMETER_ID = "Action";
	private static final String ACTION_BUTTON_CLICK = "pwe.documentation.text.actionbuttonclick";

	@Autowired
	private TranslatorService translatorService;

	@Autowired
	private TransitionConditionBuilder transitionConditionBuilder;

	@Override
	public ParagraphContents build(WorkflowProcess process, String condition, ActivityForm activityForm) {
		// A custom condition skips subcondition parsing entirely, so its variables are never
		// turned into bookmarks.
		if (TransitionConditionUtils.isCustomTransitionCondition(condition)) {
			return ParagraphContentsUtils.build(translateSigns(condition));
		}
		ParagraphContents contents = new ParagraphContents();
		String joinSign = TransitionConditionUtils
				.getSubconditionsJoinSign(condition);
		List<TransitionCondition> transitionConditions = buildTransitionConditions(
				condition, joinSign);
		if (CollectionUtils.isNotEmpty(transitionConditions)) {
			int transitionConditionsSize = CollectionUtils
					.size(transitionConditions);
			// The counter starts at 1 so that counter == size marks the last subcondition, which
			// gets no trailing join sign; with three subconditions joined by "&&", the translated
			// "and" follows only the first two.
			int counter = 1;
			for (TransitionCondition transitionCondition : transitionConditions) {
				// Looked up for every subcondition, not only action ones; the condition's value is
				// matched against each button's action name.
				AcceptButton acceptButton = getAcceptButtonForCondition(transitionCondition, activityForm);
				// A button click is written only when the condition compares the Action variable
				// with EQUAL and the matched button has an action whose id is Action; otherwise
				// the comparison is spelled out as variable, operator and value.
				if (isActionButtonClickCondition(transitionCondition, acceptButton)) {
					if (transitionConditionsSize == counter) {
						ParagraphContent actionButtonClickContent = buildBasicContent(buildActionButtonClickText(transitionCondition, acceptButton));
						contents.addContent(actionButtonClickContent);
					} else {
						ParagraphContent actionButtonClickContent = buildBasicContent(buildActionButtonClickText(transitionCondition, joinSign, acceptButton));
						contents.addContent(actionButtonClickContent);
					}
				} else {
					// The variable id and the value both go through the same bookmark lookup, so a
					// value naming a data field is linked too.
					contents.addContent(buildBookmarkContent(process,
							transitionCondition.getVariableId()));
					if (transitionConditionsSize == counter) {
						contents.addContent(buildBasicContent(buildOperatorText(transitionCondition)));
						contents.addContent(buildBookmarkContent(process,
								transitionCondition.getValue()));
					} else {
						contents.addContent(buildBasicContent(buildOperatorText(transitionCondition)));
						contents.addContent(buildBookmarkContent(process,
								transitionCondition.getValue()));
						contents.addContent(buildBasicContent(buildJoinSignText(joinSign)));
					}
				}
				counter++;
			}
		}
		return contents;
	}

	/**
	 * Replaces every occurrence of each sign, first "&&" then "||", with the translated word for
	 * the current locale.
	 */
	private String translateSigns(String text) {
		text = StringUtils.replace(text, CONJUNCTION_SIGN,
				translatorService.translateMessage(AND));
		text = StringUtils.replace(text, DISJUNCTION_SIGN,
				translatorService.translateMessage(OR));
		return text;
	}

	private List<TransitionCondition> buildTransitionConditions(
			String condition, String joinSign) {
		return transitionConditionBuilder.build(condition, joinSign);
	}

	/**
	 * Returns the first button whose action name equals the condition value, or null when the form
	 * has no buttons or none match.
	 */
	private AcceptButton getAcceptButtonForCondition(TransitionCondition transitionCondition, ActivityForm activityForm) {
		if (CollectionUtils.isNotEmpty(activityForm.getAcceptButtons())) {
			String actionName = transitionCondition.getValue();
			for (AcceptButton acceptButton : activityForm.getAcceptButtons()) {
				if (StringUtils.equals(acceptButton.getActionName(), actionName)) {
					return acceptButton;
				}
			}
		}
		return null;
	}

	private boolean isActionButtonClickCondition(TransitionCondition transitionCondition, AcceptButton acceptButton) {
		if (isActionFormalParameterEqualCondition(transitionCondition)) {
			return hasActionFormalParameterEqualConditionAction(acceptButton);
		}
		return false;
	}

	/**
	 * The variable id check ignores case, so "action" or "ACTION" also qualify.
	 */
	private boolean isActionFormalParameterEqualCondition(TransitionCondition transitionCondition) {
		return StringUtils.equalsIgnoreCase(transitionCondition.getVariableId(), ACTION_FORMAL_PARAMETER_ID) && transitionCondition.getOperator().equals(Operator.EQUAL);
	}

	private boolean hasActionFormalParameterEqualConditionAction(AcceptButton acceptButton) {
		// A null button or one with no actions never counts as a button click.
		if (acceptButton != null && CollectionUtils.isNotEmpty(acceptButton.getActions())) {
			for (AcceptButtonAction action : acceptButton.getActions()) {
				if (StringUtils.equals(action.getId(), ACTION_FORMAL_PARAMETER_ID)) {
					return true;
				}
			}
			return false;
		}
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
	 * Falls back to the raw condition value when no button matched; in build this fallback is not
	 * reached, because a click is only chosen when a button was found.
	 */
	private String buildActionButtonName(TransitionCondition transitionCondition, AcceptButton acceptButton) {
		if (acceptButton != null ) {
			return acceptButton.getButtonName();
		}
		return transitionCondition.getValue();
	}

	/**
	 * Appends the translated join sign with a space on each side, so a non-last click reads like
	 * "click: Save and ".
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
	 * Chooses one of three renderings for a single name; the order matters, since a name that is
	 * both a defined variable and a data field id is shown as translated defined-variable text,
	 * not as a bookmark.
	 */
	private ParagraphContent buildBookmarkContent(WorkflowProcess process,
			String text) {
		ParagraphContent content = new ParagraphContent();
		if (isDefinedVariable(text)) {
			content.setTextValue(buildBasicTextValue(buildDefinedVariableText(text)));
		} else if (process.getDataFields().containsElement(text)) {
			DataField dataField = process.getDataField(text);
			content.setTextValue(buildBookmarkTextValue(dataField));
		} else {
			content.setTextValue(buildBasicTextValue(text));
		}
		return content;
	}

	/**
	 * Any enum constant other than UNKNOWN counts as defined.
	 */
	private boolean isDefinedVariable(String value) {
		switch (DefinedVariable.getByName(value)) {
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
	 * The bookmark points at the data field by its id, while the visible text is the field's name.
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
	 * Spaces on both sides keep the operator apart from the variable and value texts it sits
	 * between.
	 */
	private String buildOperatorText(TransitionCondition transitionCondition) {
		StringBuilder text = new StringBuilder();
		text.append(" ");
		text.append(translatorService.translateMessage(transitionCondition
				.getOperator().getBundleKey()));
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
