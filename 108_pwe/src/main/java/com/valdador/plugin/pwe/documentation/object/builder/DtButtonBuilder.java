/*
 * Turns newline-separated name=value settings into a DtButton, mapping each name through
 * DtButtonConfig to one button property; if a name repeats, its last value is kept.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.DtButtonConfig;
import com.valdador.plugin.pwe.documentation.object.DtButton;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class DtButtonBuilder {

	private static final String COLUMNS_JOINER = ";";

	public DtButton build(String extAttrValue) {
		DtButton button = new DtButton();
		for (String oneExtAttr : extAttrValue.split("\n")) {
			// Limit 2 keeps any further '=' inside the value, so "handler=a=b" gives the value
			// "a=b". Each line needs an '=', or index 1 is out of range.
			String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			String oneExtAttrName = oneExtAttrSplit[0];
			String oneExtAttrValue = oneExtAttrSplit[1];
			switch (DtButtonConfig.getByName(oneExtAttrName)) {
			case id:
				button.setId(oneExtAttrValue);
				break;
			case variable_set:
				button.setVariableSetId(buildId(oneExtAttrValue));
				break;
			case handler:
				button.setHandler(oneExtAttrValue);
				break;
			case text:
				button.setName(oneExtAttrValue);
				break;
			default:
				break;
			}
		}
		return button;
	}

	private String buildId(String oneExtAttrValue) {
		String[] table = oneExtAttrValue.split(COLUMNS_JOINER);
		List<String> columns = Arrays.asList(table);
		// Arrays.asList wraps the array, so this sort reorders it in place: "b;A;c" becomes
		// "A;b;c", and the id no longer depends on the written order.
		Collections.sort(columns, String.CASE_INSENSITIVE_ORDER);
		return StringUtils.join(columns, COLUMNS_JOINER);
	}

}
