/*
 * Parses newline-separated name=value settings into a GeneratePdfButton, keyed by
 * GeneratePdfButtonConfig names; names that reach the default case are ignored, and a repeated
 * name keeps its last value.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.GeneratePdfButtonConfig;
import com.valdador.plugin.pwe.documentation.object.GeneratePdfButton;
import com.valdador.plugin.pwe.documentation.util.TextUtils;

import org.springframework.stereotype.Component;

@Component
public class GeneratePdfButtonBuilder {

	public GeneratePdfButton build(String extAttrValue) {
		GeneratePdfButton button = new GeneratePdfButton();
		for (String oneExtAttr : extAttrValue.split("\n")) {
			String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			String oneExtAttrName = oneExtAttrSplit[0];
			String oneExtAttrValue = oneExtAttrSplit[1];
			switch (GeneratePdfButtonConfig.getByName(oneExtAttrName)) {
			case buttonName:
				// The action name comes from the button text through TextUtils.generateId, so the
				// two always change together.
				button.setActionName(buildActionName(oneExtAttrValue));
				button.setButtonName(oneExtAttrValue);
				break;
			case checkForm:
				button.setCheckForm(buildCheckForm(oneExtAttrValue));
				break;
			case DocClass:
				button.setDocumentClassName(oneExtAttrValue);
				break;
			default:
				break;
			}
		}
		return button;
	}

	private String buildActionName(String oneExtAttrValue) {
		return TextUtils.generateId(oneExtAttrValue);
	}

	private boolean buildCheckForm(String oneExtAttrValue) {
		// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
		// leave checkForm false.
		return Boolean.parseBoolean(oneExtAttrValue);
	}

}
