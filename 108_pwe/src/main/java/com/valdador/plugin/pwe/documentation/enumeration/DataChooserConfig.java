/*
 * Classifies a data chooser option name. Numbered mappings split into FIRST_MAPPING and MAPPING,
 * other names match constants ignoring case, and anything unmatched becomes CUSTOM_KEY.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public enum DataChooserConfig {
	CLASS, TYPE, COMBOFORCESELECTION, COMBOFILTERINGDISABLED, COMBOLAZYINIT, COMBOQUERYDELAY, FORMCRITERIA,
	FIRST_MAPPING, MAPPING, COLUMNALIGN, CUSTOM_KEY;

	private static final Pattern PATTERN = Pattern.compile("mapping\\d+");

	private static final String FIRST_MAPPING_NAME = "mapping1";

	public static DataChooserConfig getByName(String optionName) {
		try {
			// numbered mappings: mapping1 is distinguished from the rest
			Matcher matcher = PATTERN.matcher(optionName);
			// The pattern is case-sensitive, so "Mapping2" skips this branch, then fails valueOf
			// as "MAPPING2" and becomes CUSTOM_KEY.
			if (matcher.matches()) {
				if (isFirstMapping(optionName)) {
					return FIRST_MAPPING;
				}

				return MAPPING;
			}
			// Upper-casing lets "class" and "Class" both resolve to CLASS.
			return valueOf(optionName.toUpperCase());
		} catch (Exception e) {
			// Unmatched names, including null, fall back to CUSTOM_KEY rather than failing.
			return CUSTOM_KEY;
		}
	}

	private static boolean isFirstMapping(String optionName) {
		return StringUtils.equalsIgnoreCase(FIRST_MAPPING_NAME, optionName);
	}

}
