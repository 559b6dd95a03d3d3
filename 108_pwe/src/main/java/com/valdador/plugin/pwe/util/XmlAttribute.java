package com.valdador.plugin.pwe.util;

/**
 * An attribute to set on an XML element. A Boolean value is kept as its text, null stays null.
 */
public class XmlAttribute {

	private final String name;
	private final String value;

	public XmlAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public XmlAttribute(String name, Boolean value) {
		this(name, value == null ? null : value.toString());
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
