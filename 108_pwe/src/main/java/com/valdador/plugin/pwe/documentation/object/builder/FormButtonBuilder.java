/*
 * Parses newline-separated name=value settings into a FormButton using the HttpLinkConfig names,
 * where several alternative setting names fill the same two properties.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.HttpLinkConfig;
import com.valdador.plugin.pwe.documentation.object.FormButton;
import com.valdador.plugin.pwe.documentation.util.TextUtils;

import org.springframework.stereotype.Component;

@Component
public class FormButtonBuilder {

	public FormButton build(String extAttrValue) {
		FormButton button = new FormButton();
		for (String oneExtAttr : extAttrValue.split("\n")) {
			String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			String oneExtAttrName = oneExtAttrSplit[0];
			String oneExtAttrValue = oneExtAttrSplit[1];
			switch (HttpLinkConfig.getByName(oneExtAttrName)) {
			// Either name setting sets both the displayed button name and an action name generated
			// from it by TextUtils.generateId; if several such lines appear, the last one wins.
			case Name:
			case buttonName:
				button.setActionName(buildActionName(oneExtAttrValue));
				button.setButtonName(oneExtAttrValue);
				break;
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

	private String buildActionName(String oneExtAttrValue) {
		return TextUtils.generateId(oneExtAttrValue);
	}

}
