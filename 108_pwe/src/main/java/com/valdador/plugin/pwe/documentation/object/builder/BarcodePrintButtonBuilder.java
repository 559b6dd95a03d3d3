/*
 * Builds a BarcodePrintButton with the fixed ACTION_NAME from newline-separated name=value
 * settings, reading only labelVariable.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.BarcodePrintButtonConfig;
import com.valdador.plugin.pwe.documentation.object.BarcodePrintButton;

import org.springframework.stereotype.Component;

@Component
public class BarcodePrintButtonBuilder {

	private static final String ACTION_NAME = "drukuj_kod_kreskowy";

	public BarcodePrintButton build(String extAttrValue) {
		BarcodePrintButton button = new BarcodePrintButton();
		button.setActionName(ACTION_NAME);
		for (String oneExtAttr : extAttrValue.split("\n")) {
			String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			String oneExtAttrName = oneExtAttrSplit[0];
			switch (BarcodePrintButtonConfig.getByName(oneExtAttrName)) {
			case labelVariable:
				// A labelVariable line without '=' is accepted and sets the label variable to
				// null.
				button.setLabelVariable(oneExtAttrSplit.length > 1 ? oneExtAttrSplit[1] : null);
				break;
			default:
				break;
			}
		}
		return button;
	}
}
