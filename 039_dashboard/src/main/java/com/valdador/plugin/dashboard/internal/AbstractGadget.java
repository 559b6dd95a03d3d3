/*
 * Base gadget that takes its metadata from a GadgetDefinition and keeps its own map of properties
 * keyed by name. A subclass calls initialize once a definition is known, and its processProperty
 * hook can adjust each property before the property is stored. Until initialize has run,
 * isAvailable is false and every metadata or property accessor throws IllegalStateException
 * through checkAvailable. Thumbnail and URL pass through NullSafeUtils.getWebLinkPath before they
 * are returned.
 */
package com.valdador.plugin.dashboard.internal;

import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.gadget.GadgetDefinition;
import com.valdador.plugin.dashboard.gadget.GadgetPropertyValidator;
import com.valdador.plugin.dashboard.gadget.Property;
import com.valdador.plugin.dashboard.util.NullSafeUtils;
import com.valdador.plugin.framework.Plugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public abstract class AbstractGadget implements Gadget {

	/**
	 * Logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(AbstractGadget.class);

	/**
	 * Currently set gadget definition
	 */
	private GadgetDefinition gadgetDefinition;

	/**
	 * Available gadget properties.
	 */
	private final Map<String, Property<?>> properties = new HashMap<>();

	/**
	 * Initializes gadget object using the given gadget definition.
	 * 
	 * @throws IllegalArgumentException if definition is null
	 */
	protected void initialize(GadgetDefinition definition) {
		// The definition is stored before the loop, so isAvailable already reports true while the
		// properties are still being processed.
		Assert.notNull(definition, "Gadget definition must not be null");
		gadgetDefinition = definition;
		String key = definition.getKey();
		logger.debug("Initializing gadget with key [{}]", key);
		for (Property<?> property : gadgetDefinition.getProperties()) {
			// processProperty works on the result of copy(), not on the Property held by the
			// definition.
			Property<?> copy = property.copy();
			try {
				processProperty(copy);
			} catch (Exception ex) {
				// A failing hook is only logged: the property is still added below, with whatever
				// value it held when the exception was thrown.
				logger.warn("Could not process gadget property [{}]", copy.getName(), ex);
			}
			// The map is never cleared, so a property with the same name, from a later property or
			// a repeated initialize, replaces the earlier entry.
			properties.put(copy.getName(), copy);
		}
	}

	/**
	 * Process gadget property before it is added to list.
	 * 
	 * @param property
	 */
	protected abstract void processProperty(Property<?> property);

	@Override
	public boolean isAvailable() {
		// Availability rests only on whether initialize has stored a definition; no other state is
		// checked.
		return gadgetDefinition != null;
	}

	@Override
	public Plugin getPlugin() {
		checkAvailable();
		return gadgetDefinition.getPlugin();
	}

	@Override
	public String getName() {
		checkAvailable();
		return gadgetDefinition.getName();
	}

	@Override
	public String getDescription() {
		checkAvailable();
		return gadgetDefinition.getDescription();
	}

	@Override
	public String getThumbnail() {
		checkAvailable();
		return NullSafeUtils.getWebLinkPath(gadgetDefinition.getThumbnail());
	}

	@Override
	public String getUrl() {
		checkAvailable();
		return NullSafeUtils.getWebLinkPath(gadgetDefinition.getUrl());
	}

	@Override
	public String getConfigurationScript() {
		checkAvailable();
		return gadgetDefinition.getConfigurationBuildScript();
	}

	@Override
	public boolean isBorderHidden() {
		checkAvailable();
		return gadgetDefinition.isBorderHidden();
	}

	@Override
	public Class<GadgetPropertyValidator> getPropertyValidatorClass() {
		checkAvailable();
		return gadgetDefinition.getPropertiesValidator();
	}

	@Override
	public Map<String, Property<?>> getProperties() {
		checkAvailable();
		// Callers get a read-only view of the live map, so later puts from initialize show through
		// it.
		return Collections.unmodifiableMap(properties);
	}

	@Override
	public Property<?> getProperty(String name) {
		checkAvailable();
		Assert.hasText(name, "Property name must not be empty");
		Property<?> property = properties.get(name);
		if (property == null) {
			throw new IllegalArgumentException("Property with name [" + name + "] not found");
		}
		return property;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Property<?>> T getProperty(String name, Class<T> type) {
		checkAvailable();
		Assert.notNull(type, "Property type must not be null");
		// A missing name raises IllegalArgumentException from the one-argument lookup, while a
		// name found with the wrong type raises IllegalStateException below. For example, asking
		// for "title" as a type it is not an instance of fails at the isInstance check.
		Property<?> property = getProperty(name);
		if (!type.isInstance(property)) {
			throw new IllegalStateException("Property [" + name + "] is not instance of [" + type.getName() + "]");
		}
		return (T) property;
	}

	/**
	 * Uses getKey rather than a definition field, because the definition is exactly what is
	 * missing when this throws.
	 */
	private void checkAvailable() {
		if (!isAvailable()) {
			throw new IllegalStateException("Gadget [" + getKey() + "] is not available - "
					+ "plugin or gadget not found");
		}
	}

	@Override
	public String toString() {
		return getKey();
	}

}
