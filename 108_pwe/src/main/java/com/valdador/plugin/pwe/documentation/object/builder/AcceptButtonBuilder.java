/*
 * Turns newline-separated name=value text into an AcceptButton, or makes a default one. build
 * routes each line by name through ActionAcceptButtonConfig to a setter. Action lines are split
 * again on commas into id=value pairs that become AcceptButtonActions. buildDefault reads its
 * label through the injected TranslatorService, so it needs the Spring bean, not a plain new
 * instance.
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
public class AcceptButtonBuilder {
	
	private static final String ACTIONS_SPLIT_SIGN = ",";
	private static final String ONE_ACTION_SPLIT_SIGN = "=";
	private static final String DEFAULT_ACTION_NAME = "zatwierdz";
	private static final String CONFIRM = "pwe.documentation.text.confirm";
	
	@Autowired
	private TranslatorService translatorService;
	
	public AcceptButton build(String extAttrValue) {
		AcceptButton button = new AcceptButton();
		List<AcceptButtonAction> actions = new ArrayList<>();
		// Only \n splits lines, so empty input still yields one empty line, which has no '=' and
		// fails below.
		for(String oneExtAttr : extAttrValue.split("\n")) {
			// Limit 2 keeps later '=' signs in the value: "action=a=1,b=2" gives name "action" and
			// value "a=1,b=2". A line without '=' makes index 1 throw
			// ArrayIndexOutOfBoundsException.
			String[] oneExtAttrSplit = oneExtAttr.split(ONE_ACTION_SPLIT_SIGN, 2);
			String oneExtAttrName = oneExtAttrSplit[0];
			String oneExtAttrValue = oneExtAttrSplit[1];
			// Names whose constant has no case here fall to default and are skipped. A null result
			// would throw NullPointerException in the switch.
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
					// addAll lets several action lines build up one list in order.
					actions.addAll(buildActions(oneExtAttrValue));
					break;
				default: break;
			}
		}
		button.setActions(actions);
		return button;
	}
	
	private boolean buildCheckForm(String oneExtAttrValue) {
		// True only for case-insensitive "true"; any other text gives false.
		return Boolean.parseBoolean(oneExtAttrValue);
	}

	private List<AcceptButtonAction> buildActions(String oneExtAttrValue) {
		List<AcceptButtonAction> actions = new ArrayList<>();
		for(String oneAction : oneExtAttrValue.split(ACTIONS_SPLIT_SIGN)) {
			actions.add(buildAction(oneAction));
		}
		return actions;
	}
	
	private AcceptButtonAction buildAction(String oneAction) {
		 String[] oneActionConfig = oneAction.split(ONE_ACTION_SPLIT_SIGN, 2);
		 AcceptButtonAction action = new AcceptButtonAction();
		 action.setId(oneActionConfig[0]);
		 action.setValue(oneActionConfig[1]);
		return action;
	}

	public AcceptButton buildDefault() {
		AcceptButton button = new AcceptButton();
		button.setActionName(DEFAULT_ACTION_NAME);
		button.setButtonName(translatorService.translateMessage(CONFIRM));
		button.setCheckForm(false);
		button.setActions(new ArrayList<>());
		return button;
	}
	
}
