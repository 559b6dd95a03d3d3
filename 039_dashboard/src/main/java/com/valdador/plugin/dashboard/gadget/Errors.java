package com.valdador.plugin.dashboard.gadget;

import com.valdador.plugin.framework.Plugin;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Holds validation results for one gadget's properties, keyed by property name.
 */
public class Errors {

	
	private Plugin plugin;
	private String message;

	/**
	 * This is public and also returned as-is by getErrors, so outside changes affect isSuccess.
	 */
	public final Map<String, String> errors = new HashMap<String, String>();

	public Errors(Plugin plugin) {
		Assert.notNull(plugin, "Plugin must not be null");
		this.plugin = plugin;
	}

	private void assertValidProperty(Property<?> property) {
		Assert.notNull(property, "Gadget property must not be null");
	}

	public void add(Property<?> property) {
		add(property, null);
	}

	public void add(Property<?> property, String messageCode) {
		add(property, messageCode, new Object[0]);
	}

	/**
	 * There is one entry per property name. A later add for the same property replaces the earlier
	 * message. Without a message code the property is listed with no message.
	 */
	public void add(Property<?> property, String messageCode, Object... args) {
		assertValidProperty(property);
		this.errors.put(property.getName(), messageCode == null ? null : plugin.getMessage(messageCode, args));
	}

	public Map<String, String> getErrors() {
		return errors;
	}
	
	/**
	 * Get final(ish) message to show to user, this can be one of errors listed
	 * with {@link #add(Property, String, Object...)}, left {@code null} if not needed
	 * @return final(ish) error message
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * Set final(ish) message to show to user, this can be one of errors listed
	 * with {@link #add(Property, String, Object...)}, left {@code null} if not needed
	 * @param message final(ish) error to show to user
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Return if validation was success or not
	 * @return {@code true} if there are no errors <br> {@code false} otherwise
	 */
	public boolean isSuccess() {
		// The separate message field does not count, so setting only a message still reports
		// success.
		return errors.size() == 0;
	}

	/**
	 * Add error if property raw value, converted to {@code String}, is
	 * {@code null} or blank, use only if property can be converted to/from {@code String}
	 */
	public void addIfEmpty(Property<?> property, String messageCode,
			Object... messageArguments) {
		// A Boolean false has raw value "false" and passes. Only a null value or a blank converted
		// string fails.
		if (!StringUtils.hasText(property.getRawValue())) {
			this.add(property, messageCode, messageArguments);
		}
	}

}
