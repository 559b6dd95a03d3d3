/*
 * Parses newline-separated name=value settings into a GeneratePdfButton, setting its button name,
 * form-check flag or document class name depending on which configuration name each line carries.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.GeneratePdfButtonConfig;
import com.valdador.plugin.pwe.documentation.object.GeneratePdfButton;

import org.springframework.stereotype.Component;

@Component
public class GeneratePdfButtonBuilderImpl implements GeneratePdfButtonBuilder {

	@Override
	public GeneratePdfButton build(String extAttrValue) {
		GeneratePdfButton button = new GeneratePdfButton();
		
		for (String oneExtAttr : extAttrValue.split("\n")) {
			// A limit of 2 keeps any later '=' in the value, so "buttonName=a=b" gives the value
			// "a=b". Every line needs at least one '='.
			String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			
			String oneExtAttrName = oneExtAttrSplit[0];
			String oneExtAttrValue = oneExtAttrSplit[1];
			
			switch (GeneratePdfButtonConfig.getByName(oneExtAttrName)) {
				case buttonName:
					button.setButtonName(oneExtAttrValue);
					break;
				case checkForm:
					button.setCheckForm(buildCheckForm(oneExtAttrValue));
					break;
				case DocClass:
					button.setDocumentClassName(oneExtAttrValue);
					break;
			}
		}
		
		return button;
	}
	
	private boolean buildCheckForm(String oneExtAttrValue) {
		// Only "true", in any letter case, gives true; any other text, including an empty value,
		// gives false.
		return Boolean.parseBoolean(oneExtAttrValue);
	}

}
