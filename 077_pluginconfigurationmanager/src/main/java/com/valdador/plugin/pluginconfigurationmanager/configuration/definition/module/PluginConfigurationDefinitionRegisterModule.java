/*
 * Plugin module that describes a plugin's configuration-file hooks and publishes them to the
 * shared definition registry while the plugin is enabled. initModule reads the attributes into
 * fields, and enable later turns the class names into beans, wraps them with the plugin's key and
 * name in a definition, and registers it. disable removes every definition under the plugin's key.
 * The flow depends on initModule running before enable, because enable only reads the fields that
 * initModule set.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.module;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.config.ModuleDefinition;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.aftersave.AfterSaveConfigHookProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.beforesave.BeforeSaveConfigModifierProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.listener.ConfigurationFileChangeListener;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.model.PluginConfigurationDefinition;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.registry.ConfigurationDefinitionRegistry;
import com.valdador.plugin.pluginconfigurationmanager.configuration.plugin.model.PluginInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class PluginConfigurationDefinitionRegisterModule extends ModuleSupport<Void> {

	private static final Logger log = LoggerFactory.getLogger(PluginConfigurationDefinitionRegisterModule.class);

	/**
	 * This field and the class-name fields below are written only in initModule and read in
	 * enable.
	 */
	private Boolean allowFileManagement;

	private String templateProviderClassName;

	private String changeListenerClassName;

	private String graphicSchemaProviderClassName;

	private String initConfigurationProviderClassName;

	private String beforeSaveConfigModifierProviderClassName;

	private String afterSaveConfigHookProviderClassName;

	/**
	 * The registry is injected by Spring and shared with the service that lists definitions.
	 */
	@Autowired
	private ConfigurationDefinitionRegistry registry;

	@Override
	protected void initModule() throws PluginsException {
		ModuleDefinition definition = getDefinition();
		// Boolean.valueOf is true only for the string "true" in any letter case, so a missing
		// attribute gives true, while a value such as "yes" or "1" gives false.
		allowFileManagement = Boolean.valueOf(ModuleHelper.getAttribute("allow-file-management", definition, Boolean.TRUE.toString()));
		templateProviderClassName = ModuleHelper.getAttribute("template-provider", definition, true);
		changeListenerClassName = ModuleHelper.getAttribute("change-listener", definition, true);
		graphicSchemaProviderClassName = ModuleHelper.getAttribute("graphic-schema-provider", definition, true);
		initConfigurationProviderClassName = ModuleHelper.getAttribute("init-configuration", definition, true);
		beforeSaveConfigModifierProviderClassName = ModuleHelper.getAttribute("before-save-config-modifier", definition, true);
		afterSaveConfigHookProviderClassName = ModuleHelper.getAttribute("after-save-config-hook", definition, true);
	}

	@Override
	public void enable() throws PluginsException {
		Plugin plugin = getPlugin();
		// The plugin key becomes the definition id, and disable removes entries by that same key.
		PluginInfo pluginInfo = new PluginInfo(plugin.getKey(), plugin.getName());
		ConfigurationFileTemplateProvider templateProvider =
				toClassInstance(ConfigurationFileTemplateProvider.class, templateProviderClassName);
		ConfigurationFileChangeListener changeListener = toClassInstance(ConfigurationFileChangeListener.class, changeListenerClassName);
		ConfigurationFileGraphicSchemaProvider graphicSchemaProvider =
				toClassInstance(ConfigurationFileGraphicSchemaProvider.class, graphicSchemaProviderClassName);
		InitConfigurationProvider initConfigurationProvider =
				toClassInstance(InitConfigurationProvider.class, initConfigurationProviderClassName);
		BeforeSaveConfigModifierProvider beforeSaveConfigModifierProvider = toClassInstance(BeforeSaveConfigModifierProvider.class, beforeSaveConfigModifierProviderClassName);
		AfterSaveConfigHookProvider afterSaveConfigHookProvider = toClassInstance(AfterSaveConfigHookProvider.class, afterSaveConfigHookProviderClassName);
		// The arguments must match the field order of the Lombok all-args constructor, and any
		// hook left null here stays null in the definition.
		PluginConfigurationDefinition definition = new PluginConfigurationDefinition(pluginInfo, allowFileManagement,
				templateProvider, changeListener, graphicSchemaProvider, initConfigurationProvider, beforeSaveConfigModifierProvider,
				afterSaveConfigHookProvider);
		registry.register(definition);
	}

	// Loads the class through the plugin's class loader and creates it as an autowired bean of the plugin context
	private <T> T toClassInstance(Class<T> targetClass, String implClassName) throws PluginsException {
		// A null or empty class name means the hook is not configured, so the method returns null
		// and does not try to load anything.
		if (StringUtils.isEmpty(implClassName)) {
			return null;
		}
		try {
			// The plugin's own class loader is used so that classes packaged inside the plugin can
			// be found.
			Class<?> clazz = getPlugin().getClassLoader().loadClass(implClassName);
			// The type is checked here because the unchecked cast below does not check it, and a
			// class of the wrong type would otherwise fail only later, when the hook is used.
			if (!targetClass.isAssignableFrom(clazz)) {
				throw new PluginsException("Class " + implClassName + " must implement " + targetClass.getName() + " interface");
			}
			// createBean instantiates the class and autowires it in the plugin's Spring context,
			// so a hook can inject beans from that context.
			return (T) getPlugin().getContext()
					.getAutowireCapableBeanFactory()
					.createBean(clazz);
		} catch (ClassNotFoundException ex) {
			// A name that cannot be loaded is wrapped in the framework's exception with the class
			// name, and enable stops before registering anything.
			throw new PluginsException("Can't load class: " + implClassName, ex);
		}
	}

	@Override
	public void disable() throws PluginsException {
		// All definitions whose id equals the plugin key are removed, including duplicates left by
		// repeated enables.
		registry.unregister(getPlugin().getKey());
	}

	@Override
	public int getOrder() {
		// Integer.MIN_VALUE is the smallest possible int, so no other module can report a lower
		// order value.
		return Integer.MIN_VALUE;
	}
}
