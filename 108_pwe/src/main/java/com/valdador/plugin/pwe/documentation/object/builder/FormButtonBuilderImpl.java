/*
 * Parses a form button definition made of newline-separated name=value lines into a FormButton.
 * Either name key sets the button name and an action name generated from it, and any of three keys
 * sets the handler.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.HttpLinkConfig;
import com.valdador.plugin.pwe.documentation.object.FormButton;
import com.valdador.plugin.pwe.documentation.util.TextUtils;

import org.springframework.stereotype.Component;

@Component
public class FormButtonBuilderImpl implements FormButtonBuilder {

	@Override
	public FormButton build(String extAttrValue) {
		FormButton button = new FormButton();
		for (String oneExtAttr : extAttrValue.split("\n")) {
			// The split stops at the first "="; a line without "=" has no element 1 to read.
			String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			String oneExtAttrName = oneExtAttrSplit[0];
			String oneExtAttrValue = oneExtAttrSplit[1];

			switch (HttpLinkConfig.getByName(oneExtAttrName)) {
			// Name and buttonName are treated alike. The later line wins if both appear.
			case Name:
			case buttonName:
				button.setActionName(buildActionName(oneExtAttrValue));
				button.setButtonName(oneExtAttrValue);
				break;
			// Url, actionLink and windowConf all fill the same handler field, so the last one read
			// overrides earlier ones.
			case Url:
			case actionLink:
			case windowConf:
				button.setHandler(oneExtAttrValue);
				break;
			default:
				break;
			}
		}

		return button;
	}

	/**
	 * The action name is derived from the button text by TextUtils.generateId.
	 */
	private String buildActionName(String oneExtAttrValue) {
		return TextUtils.generateId(oneExtAttrValue);
	}
}
