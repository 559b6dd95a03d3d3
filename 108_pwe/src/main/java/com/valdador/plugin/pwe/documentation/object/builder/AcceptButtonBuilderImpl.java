/*
 * Turns newline-separated "name=value" text into an AcceptButton, sending each line through
 * ActionAcceptButtonConfig to the matching button field. Action lines are split further by commas
 * into "id=value" pairs, kept in their original order. buildDefault needs no input: it gives a
 * fixed action name, a translated confirm label, no form check and an empty action list.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.ActionAcceptButtonConfig;
import com.valdador.plugin.pwe.documentation.object.AcceptButton;
import com.valdador.plugin.pwe.documentation.object.AcceptButtonAction;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AcceptButtonBuilderImpl implements AcceptButtonBuilder {
	
	private static final String ACTIONS_SPLIT_SIGN = ",";
	private static final String ONE_ACTION_SPLIT_SIGN = "=";
	private static final String DEFAULT_ACTION_NAME = "zatwierdz";
	private static final String CONFIRM = "pwe.documentation.text.confirm";
	@Autowired
	private TranslatorService translatorService;

	@Override
	public AcceptButton build(String extAttrValue) {
		AcceptButton button = new AcceptButton();
		List<AcceptButtonAction> actions = new ArrayList<>();
		for (String oneExtAttr : extAttrValue.split("\n")) {
			// The limit of 2 splits only at the first '=', so later '=' signs stay in the value:
			// "action=a=1,b=2" gives name "action" and value "a=1,b=2".
			String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			String oneExtAttrName = oneExtAttrSplit[0];
			String oneExtAttrValue = oneExtAttrSplit[1];
			switch (ActionAcceptButtonConfig.getByName(oneExtAttrName)) {
			case actionName:
				button.setActionName(oneExtAttrValue);
				break;
			case buttonName:
				button.setButtonName(oneExtAttrValue);
				break;
			case checkForm:
				button.setCheckForm(buildCheckForm(oneExtAttrValue));
				break;
			case action:
				// Actions from repeated action lines are added together, while every other setting
				// keeps only the value from its last line.
				actions.addAll(buildActions(oneExtAttrValue));
				break;
			}
		}
		button.setActions(actions);
		return button;
	}

	private boolean buildCheckForm(String oneExtAttrValue) {
		// Only "true", in any letter case, gives true; any other text, such as "yes" or "1", gives
		// false.
		return Boolean.parseBoolean(oneExtAttrValue);
	}

	private List<AcceptButtonAction> buildActions(String oneExtAttrValue) {
		List<AcceptButtonAction> actions = new ArrayList<>();
		for (String oneAction : oneExtAttrValue.split(ACTIONS_SPLIT_SIGN)) {
			actions.add(buildAction(oneAction));
		}
		return actions;
	}

	private AcceptButtonAction buildAction(String oneAction) {
		// The split is at the first '=', so "save=1" gives id "save" and value "1".
		String[] oneActionConfig = oneAction.split(ONE_ACTION_SPLIT_SIGN, 2);
		AcceptButtonAction action = new AcceptButtonAction();
		action.setId(oneActionConfig[0]);
		action.setValue(oneActionConfig[1]);
		return action;
	}

	@Override
	public AcceptButton buildDefault() {
		AcceptButton button = new AcceptButton();
		button.setActionName(DEFAULT_ACTION_NAME);
		// The label comes from translatorService under the CONFIRM key, not from fixed text.
		button.setButtonName(translatorService.translateMessage(CONFIRM));
		button.setCheckForm(false);
		button.setActions(new ArrayList<>());
		return button;
	}
	
}
