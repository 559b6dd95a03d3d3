/*
 * Loads one gadget definition from an XML file named by the module's "definition" attribute.
 * initModule must run first to capture that location and the module's conditions. enable then
 * parses the file, validates it, turns its declared properties into wrapped Property objects and
 * builds a PluginGadgetDefinition. disable drops the built definition, and getObject hands it out
 * only while every condition holds.
 */
package com.valdador.plugin.dashboard.internal.gadget;

import com.valdador.plugin.dashboard.gadget.GadgetDefinition;
import com.valdador.plugin.dashboard.gadget.GadgetPropertyFactory;
import com.valdador.plugin.dashboard.gadget.Property;
import com.valdador.plugin.dashboard.gadget.xml.GadgetDefinitionParser;
import com.valdador.plugin.dashboard.gadget.xml.GadgetXml;
import com.valdador.plugin.dashboard.gadget.xml.GadgetXmlValidator;
import com.valdador.plugin.dashboard.gadget.xml.config.PropertyXml;
import com.valdador.plugin.dashboard.util.PropertiesUtils;
import com.valdador.plugin.framework.PluginContext;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.Condition;
import com.valdador.plugin.framework.support.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.Errors;
import org.springframework.validation.ObjectError;

public class GadgetModule extends ModuleSupport<GadgetDefinition> {

	@Autowired
	private GadgetDefinitionParser parser;
	@Autowired
	private GadgetPropertyFactory propertyFactory;

	private String location;
	private List<Condition> conditions;
	private GadgetDefinition definition;

	protected void initModule() throws PluginsException {
		this.location = ModuleHelper.getAttribute("definition", getDefinition());
		this.conditions = ModuleHelper.getConditions(getPlugin(), getDefinition());
	}

	public void enable() throws PluginsException {
		// Parse gadget definition file
		GadgetXml xml;
		try {
			// The resource is resolved through the plugin. Any parse failure is rethrown as
			// PluginsException carrying the location and the cause.
			xml = parser.parse(getPlugin(), getPlugin().getResource(location));
		} catch (Exception e) {
			throw new PluginsException("Could not parse gadget definiion from file [" + location + "]", e);
		}

		// Perform gadget definition validation
		this.validateGadgetXml(xml);

		// Create properties
		List<Property<?>> properties = new ArrayList<Property<?>>();
		// Properties are created in declaration order. An unsupported type thrown by the factory
		// stops enable before any definition is stored.
		for (PropertyXml property : xml.getConfiguration().getPropertiesSet().getProperties()) {
			Property<?> prop = propertyFactory.createProperty(property);
			properties.add(PropertiesUtils.unmodifiableProperty(prop));
		}

		// Assigned only after parsing and validation succeed, so a failed enable leaves the
		// earlier value in place.
		this.definition = PluginGadgetDefinition.create(getKey(), getPlugin(), properties, xml);
	}

	private void validateGadgetXml(GadgetXml gadgetXml) {
		GadgetXmlValidator validator = new GadgetXmlValidator();
		// Errors are collected against the parsed object under the name "gadget". Each one is
		// turned into text through the plugin context, cast to MessageSource, in the current
		// thread's locale.
		Errors errors = new BeanPropertyBindingResult(gadgetXml, "gadget");
		validator.validate(gadgetXml, errors);
		if (errors.hasErrors()) {
			PluginContext context = getPlugin().getContext();
			StringBuilder builder = new StringBuilder();
			for (ObjectError error : errors.getAllErrors()) {
				builder.append(((MessageSource) context).getMessage(error, LocaleContextHolder.getLocale()))
						.append(", ");
			}
			// All messages are joined with ", ", including after the last, into one
			// PluginsException.
			throw new PluginsException("Gadget definition [" + getKey() + "] is invalid. Validation errors: ["
					+ builder.toString() + "]");
		}
	}

	public void disable() throws PluginsException {
		this.definition = null;
	}

	@Override
	public GadgetDefinition getObject() {
		// Returns null when any condition is unmet. It also returns null before enable or after
		// disable, since definition is null then.
		for (Condition condition : conditions) {
			if (!condition.isFulfilled()) {
				return null;
			}
		}
		return definition;
	}
}
