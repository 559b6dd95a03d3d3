/*
 * Binds a gadget definition file to fields through JAXB field access. Fields without an annotation
 * are read from elements of the same name. The class has no setters, so callers only read the
 * values back through the getters.
 */
package com.valdador.plugin.dashboard.gadget.xml;

import com.valdador.plugin.dashboard.gadget.xml.config.ConfigurationXml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Gadget definition file: name and description (message codes of the plugin), the gadget's URL and
 * thumbnail (plugin-scoped links), and its configuration.
 */
@XmlRootElement(name = "gadget")
@XmlAccessorType(XmlAccessType.FIELD)
public class GadgetXml {

	private String name;

	private String description;

	private String url;

	private String thumbnail;

	/**
	 * These fields are bound from hyphenated element names: thumbnailIcon from thumbnail-icon, and
	 * borderHidden from border-hidden.
	 */
	@XmlElement(name = "thumbnail-icon")
	private String thumbnailIcon;

	/**
	 * A missing border-hidden element leaves the primitive at false.
	 */
	@XmlElement(name = "border-hidden")
	private boolean borderHidden;

	@XmlElementRef
	private ConfigurationXml configuration;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getThumbnailIcon() {
		return thumbnailIcon;
	}

	public boolean isBorderHidden() {
		return borderHidden;
	}

	public ConfigurationXml getConfiguration() {
		// With no configuration element, each call builds a new ConfigurationXml and does not
		// store it in the field, so changes made to it are not kept on this object.
		if (configuration == null) {
			return new ConfigurationXml();
		}
		return configuration;
	}
}
