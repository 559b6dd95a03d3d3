/*
 * Turns a gadget property declaration from the XML configuration into a typed Property. It picks
 * the class from the declared type, then copies the declared name and raw value into it. It is
 * registered as a Spring component so it can be injected where a GadgetPropertyFactory is needed.
 */
package com.valdador.plugin.dashboard.internal.gadget;

import com.valdador.plugin.dashboard.gadget.GadgetPropertyFactory;
import com.valdador.plugin.dashboard.gadget.Property;
import com.valdador.plugin.dashboard.gadget.properties.BooleanProperty;
import com.valdador.plugin.dashboard.gadget.properties.NumberProperty;
import com.valdador.plugin.dashboard.gadget.properties.TextProperty;
import com.valdador.plugin.dashboard.gadget.xml.config.PropertyXml;

import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

@Component
public class DefaultGadgetPropertyFactory implements GadgetPropertyFactory {

	@Override
	public Property<?> createProperty(PropertyXml definition) {
		Assert.notNull(definition, "Property definition must not be null");
		String type = definition.getType();

		// Type matching ignores case, and a missing or blank type falls back to text. For example,
		// "Number" yields a NumberProperty and "" yields a TextProperty.
		if (!StringUtils.hasText(type) || "text".equalsIgnoreCase(type)) {
			return createTextProperty(definition);
		} else if ("number".equalsIgnoreCase(type)) {
			return createNumberProperty(definition);
		} else if ("boolean".equalsIgnoreCase(type)) {
			return createBooleanProperty(definition);
		} else {
			// Any other type, such as "date", fails the whole definition here.
			throw new IllegalStateException("Could not create property with type [" + type + "] - not supported");
		}
	}

	private TextProperty createTextProperty(PropertyXml definition) {
		TextProperty property = new TextProperty(definition.getName());
		// Passes the XML value to setRawValue unchanged. The number and boolean helpers follow the
		// same pattern.
		property.setRawValue(definition.getValue());
		return property;
	}

	private NumberProperty createNumberProperty(PropertyXml definition) {
		NumberProperty property = new NumberProperty(definition.getName());
		property.setRawValue(definition.getValue());
		return property;
	}

	private BooleanProperty createBooleanProperty(PropertyXml definition) {
		BooleanProperty property = new BooleanProperty(definition.getName());
		property.setRawValue(definition.getValue());
		return property;
	}

}
