/*
 * Represents one registered wizard: the owning plugin, a validated name, a label, a script path
 * and the implementation that does the work. createTasks turns a raw JSON request body into tasks
 * by deserializing it into the implementation's config class with Jackson and passing the
 * resulting config to the implementation's createTasks.
 */
package com.valdador.plugin.wizards;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.support.LocalizedMessage;
import com.valdador.plugin.wizards.execution.config.WizardConfig;
import com.valdador.plugin.wizards.execution.task.WizardTask;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import org.springframework.util.Assert;

public class Wizard<C extends WizardConfig<?, ?>, T extends WizardTask> {

	private static final String WIZARD_NAME_PATTERN = "[a-zA-Z0-9]+";
	private final Plugin plugin;
	private final String name;
	private final LocalizedMessage label;
	private final String path;
	private final WizardImplementation<C, T> implementation;

	public Wizard(Plugin plugin, String name, LocalizedMessage label, String path,
			WizardImplementation<C, T> implementation) {
		// The name must be one or more ASCII letters or digits, because it is used in request
		// paths and menu keys; "import2" passes, while "my-wizard" or "" fail with
		// IllegalStateException.
		Assert.state(Pattern.matches(WIZARD_NAME_PATTERN, name),
				"Wizard's name must match to pattern: " + WIZARD_NAME_PATTERN);
		this.plugin = plugin;
		this.name = name;
		this.label = label;
		this.path = path;
		this.implementation = implementation;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public String getName() {
		return name;
	}

	public LocalizedMessage getLabel() {
		return label;
	}

	public String getPath() {
		return path;
	}

	public WizardImplementation<C, T> getImplementation() {
		return implementation;
	}

	@SuppressWarnings("unchecked")
	public List<T> createTasks(String data) throws JsonParseException, JsonMappingException, IOException {
		// A fresh mapper with default settings is used, so malformed JSON raises
		// JsonParseException and a body that does not fit the config class raises
		// JsonMappingException; both reach the caller.
		ObjectMapper mapper = new ObjectMapper();
		WizardImplementation<C, T> wizardImpl = getImplementation();
		C config = mapper.readValue(data, (Class<C>) wizardImpl.configClass());
		return wizardImpl.createTasks(config);
	}

}
