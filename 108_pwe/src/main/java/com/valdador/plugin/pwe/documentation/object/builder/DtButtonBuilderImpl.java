/*
 * Parses a data-table button definition made of newline-separated name=value lines into a
 * DtButton. Recognized names set id, variable set, handler or text, and other names are ignored.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.DtButtonConfig;
import com.valdador.plugin.pwe.documentation.object.DtButton;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class DtButtonBuilderImpl implements DtButtonBuilder {

	private static final String COLUMNS_JOINER = ";";

	@Override
	public DtButton build(String extAttrValue) {
		DtButton button = new DtButton();
		for (String oneExtAttr : extAttrValue.split("\n")) {
			// The limit of 2 splits only at the first "=", so values may contain "=". Each line
			// must contain "=", because element 1 is read without a check.
			String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			String oneExtAttrName = oneExtAttrSplit[0];
			String oneExtAttrValue = oneExtAttrSplit[1];

			switch (DtButtonConfig.getByName(oneExtAttrName)) {
			case id:
				button.setId(oneExtAttrValue);
				break;
			case variable_set:
				// The variable set is normalized by buildId, so the same columns in any order give
				// one ID.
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

	/**
	 * Splits on ";", sorts case-insensitively and joins again, so "b;A;c" becomes "A;b;c".
	 * Arrays.asList gives a fixed-size list backed by the array, which still permits sorting.
	 */
	private String buildId(String oneExtAttrValue) {
		String[] table = oneExtAttrValue.split(COLUMNS_JOINER);
		List<String> columns = Arrays.asList(table);
		Collections.sort(columns, String.CASE_INSENSITIVE_ORDER);
		return StringUtils.join(columns, COLUMNS_JOINER);
	}

}
