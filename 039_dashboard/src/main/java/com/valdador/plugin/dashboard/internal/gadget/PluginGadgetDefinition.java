/*
 * Holds a gadget's definition built from a parsed GadgetXml: its key, localized name and
 * description, plugin-scoped links, properties, configuration script, optional validator class and
 * display flags. Fields are assigned only in create, and there are no setters. Name and
 * description are resolved on each call through LocalizedMessage. The configuration script has its
 * #I18N# tokens translated through the plugin on each call.
 */
package com.valdador.plugin.dashboard.internal.gadget;

import com.valdador.plugin.dashboard.gadget.GadgetDefinition;
import com.valdador.plugin.dashboard.gadget.GadgetPropertyValidator;
import com.valdador.plugin.dashboard.gadget.Property;
import com.valdador.plugin.dashboard.gadget.xml.GadgetXml;
import com.valdador.plugin.framework.CompleteKey;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.support.LocalizedMessage;
import com.valdador.plugin.framework.web.support.ScopedWebLink;
import com.valdador.plugin.framework.web.support.WebLink;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class PluginGadgetDefinition implements GadgetDefinition {

	/**
	 * Matches #I18N#key#, where the key contains no '#' or whitespace. Group 1 is the message key.
	 */
	private static final Pattern i18nPattern = Pattern.compile("#I18N#([^#\\s]+)#");

	private Plugin plugin;
	private String key;
	private LocalizedMessage name;
	private LocalizedMessage description;
	private WebLink thumbnail;
	private WebLink url;
	private List<Property<?>> properties;
	private String configurationScript;
	private Class<GadgetPropertyValidator> validator;
	private String thumbnailIcon;
	private boolean borderHidden;

	public static PluginGadgetDefinition create(CompleteKey key, Plugin plugin, List<Property<?>> properties,
			GadgetXml gadget) {
		Assert.notNull(key, "key must not be null");
		Assert.notNull(plugin, "plugin must not be null");
		Assert.notNull(gadget, "gadget must not be null");

		PluginGadgetDefinition definition = new PluginGadgetDefinition();
		definition.plugin = plugin;
		definition.key = key.getCompleteKey();
		// Name and description are kept as message references with no arguments, not as resolved
		// text.
		definition.name = new LocalizedMessage(plugin, gadget.getName(), new Object[0]);
		definition.description = new LocalizedMessage(plugin, gadget.getDescription(), new Object[0]);
		definition.url = new ScopedWebLink(plugin, gadget.getUrl());

		// The thumbnail link stays null when the XML has none, while url is always built.
		if (gadget.getThumbnail() != null) {
			definition.thumbnail = new ScopedWebLink(plugin, gadget.getThumbnail());
		}
		definition.properties = properties;
		definition.configurationScript = gadget.getConfiguration().getBuildScript();
		definition.thumbnailIcon = gadget.getThumbnailIcon();
		definition.borderHidden = gadget.isBorderHidden();

		// A blank class name means no validator. Otherwise the class is loaded through the
		// plugin's class loader and must be assignable to GadgetPropertyValidator, else
		// IllegalStateException is thrown. An unknown name gives IllegalArgumentException.
		String validatorClass = gadget.getConfiguration().getPropertiesSet().getValidatorClass();
		if (StringUtils.hasText(validatorClass)) {
			try {
				Class<?> clazz = plugin.getClassLoader().loadClass(validatorClass);
				if (!GadgetPropertyValidator.class.isAssignableFrom(clazz)) {
					throw new IllegalStateException("Properties validator class [" + clazz + "] is not superclass of ["
							+ GadgetPropertyValidator.class + "]");
				}
				// The unchecked cast is backed by the isAssignableFrom check above.
				definition.validator = (Class<GadgetPropertyValidator>) clazz;
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("Plugin properties validator class [" + validatorClass
						+ "] not found");
			}
		}

		return definition;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getName() {
		return name.getMessage();
	}

	@Override
	public String getDescription() {
		return description.getMessage();
	}

	@Override
	public WebLink getThumbnail() {
		return thumbnail;
	}

	@Override
	public WebLink getUrl() {
		return url;
	}

	@Override
	public Plugin getPlugin() {
		return plugin;
	}

	@Override
	public Class<GadgetPropertyValidator> getPropertiesValidator() {
		return this.validator;
	}

	@Override
	public Property<?>[] getProperties() {
		// Returns a new array on each call, in the list's order.
		return this.properties.toArray(new Property<?>[properties.size()]);
	}

	@Override
	public String getThumbnailIcon() {
		return thumbnailIcon;
	}

	@Override
	public boolean isBorderHidden() {
		return borderHidden;
	}

	@Override
	public String getConfigurationBuildScript() {
		// Any failure while translating falls back to the untranslated script. This includes a
		// lookup that throws, or one that returns null, which String.replace rejects.
		try {
			return replaceTranslateTokens(configurationScript);
		} catch (Exception e) {
			return configurationScript;
		}
	}

	private String replaceTranslateTokens(String input) {
		if (!StringUtils.hasText(input)) {
			return input;
		}
		Matcher matcher = i18nPattern.matcher(input);
		// For "title('#I18N#gadget.name#')", group 1 is "gadget.name", and every copy of the whole
		// token is replaced by that message. Matching still scans the original text, so a repeated
		// token finds nothing left to replace.
		while (matcher.find()) {
			String token = matcher.group(0);
			String message = plugin.getMessage(matcher.group(1));
			input = input.replace(token, message);
		}
		return input;
	}
}
