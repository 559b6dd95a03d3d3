/*
 * JAXB binding for a properties element: the optional validator attribute and the child elements
 * matched to PropertyXml through its own root-element declaration.
 */
package com.valdador.plugin.dashboard.gadget.xml.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "properties")
@XmlAccessorType(XmlAccessType.FIELD)
public class PropertiesXml {

	@XmlAttribute(name = "validator")
	private String validatorClass;

	/**
	 * Starts as an empty list, so a properties element without children yields an empty list
	 * rather than null.
	 */
	@XmlElementRef
	private List<PropertyXml> properties = new ArrayList<>();

	public String getValidatorClass() {
		return validatorClass;
	}

	public List<PropertyXml> getProperties() {
		return properties;
	}

}
