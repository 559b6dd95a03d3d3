/*
 * Parses newline-separated name=value settings into an AddFileButton, reading the button name,
 * from which the action name is also derived, and the document class name.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.AddFileButtonConfig;
import com.valdador.plugin.pwe.documentation.object.AddFileButton;
import com.valdador.plugin.pwe.documentation.util.TextUtils;

import org.springframework.stereotype.Component;

@Component
public class AddFileButtonBuilder {

	public AddFileButton build(String extAttrValue) {
		AddFileButton button = new AddFileButton();
		for (String oneExtAttr : extAttrValue.split("\n")) {
			// The limit of 2 keeps later '=' signs in the value, e.g. "ClassName=a=b" gives "a=b";
			// each line must contain '=', because index 1 is read unconditionally.
			String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			String oneExtAttrName = oneExtAttrSplit[0];
			String oneExtAttrValue = oneExtAttrSplit[1];
			switch (AddFileButtonConfig.getByName(oneExtAttrName)) {
			case buttonName:
				// Both the action name, through TextUtils.generateId, and the button name come
				// from the same value.
				button.setActionName(buildActionName(oneExtAttrValue));
				button.setButtonName(oneExtAttrValue);
				break;
			case ClassName:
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
}
