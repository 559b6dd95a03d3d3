/*
 * Enumerates template kinds, each carrying a lookup name, a basic type (java or js) and a subtype;
 * getByName resolves a name to its constant.
 */
package com.valdador.plugin.pwe.util;

import org.apache.commons.lang3.StringUtils;

public enum TemplateType {
	JAVA_DATA_CHOOSER("JAVA_DATA_CHOOSER", "java", "datachooser"),
	JAVA_APPLICATION("JAVA_APPLICATION", "java", "application"),
	JS_ACTION_ACCEPT_BUTTON("JS_ACTION_ACCEPT_BUTTON", "js", "actionacceptbutton"),
	JS_DT_EVENT("JS_DT_EVENT", "js", "dtevent"),
	JS_HTTP_LINK("JS_HTTP_LINK", "js", "httplink"),
	JS_DT_BUTTON("JS_DT_BUTTON", "js", "dtbutton"),

	/**
	 * Fallback returned when no other constant's name matches.
	 */
	UNKNOWN("", "", "");

	private String name;
	private String basicType;
	private String subType;

	private TemplateType(String name, String basicType, String subType) {
		this.name = name;
		this.basicType = basicType;
		this.subType = subType;
	}

	public String getName() {
		return name;
	}

	public String getBasicType() {
		return basicType;
	}

	public String getSubType() {
		return subType;
	}

	/**
	 * Scans constants in declaration order with case-sensitive equality; StringUtils.equals
	 * tolerates null, so a null or unknown name ends in UNKNOWN rather than an exception.
	 */
	public static TemplateType getByName(String name) {
		for (TemplateType templateType : TemplateType.values()) {
			if (StringUtils.equals(templateType.getName(), name)) {
				return templateType;
			}
		}
		return TemplateType.UNKNOWN;
	}
}
