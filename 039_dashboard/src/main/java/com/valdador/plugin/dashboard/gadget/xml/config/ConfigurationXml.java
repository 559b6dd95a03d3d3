/*
 * JAXB binding for a gadget's configuration element. Field access maps a nested properties
 * element, resolved through its root-element name by the element reference, and the text of a
 * build-script element; absent parts read as an empty property set and a null script.
 */
package com.valdador.plugin.dashboard.gadget.xml.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "configuration")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigurationXml {

	@XmlElementRef
	private PropertiesXml propertiesSet;

	@XmlElement(name = "build-script")
	private String buildScript;
	
	/**
	 * When no properties element was present, a new empty PropertiesXml is returned on every call
	 * and never stored, so changes made to that result do not stick to this object.
	 */
	public PropertiesXml getPropertiesSet() {
		if (propertiesSet == null) {
			return new PropertiesXml();
		}
		return propertiesSet;
	}
	
	public String getBuildScript() {
		return buildScript;
	}
	
}
