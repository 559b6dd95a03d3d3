/*
 * Immutable value that ties one plugin's identity to its configuration-file settings and to the
 * optional hook objects for templates, change listening, graphic schema, initial configuration,
 * and before-save and after-save processing. Lombok generates the getters and an eight-argument
 * constructor that takes the fields in declaration order, so reordering the fields changes the
 * argument order the register module depends on.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.model;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.aftersave.AfterSaveConfigHookProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.beforesave.BeforeSaveConfigModifierProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.listener.ConfigurationFileChangeListener;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.plugin.model.PluginInfo;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class PluginConfigurationDefinition {

	/**
	 * The id inside this object is the key the registry removes by and the service looks
	 * definitions up by.
	 */
	private final PluginInfo pluginInfo;

	/**
	 * The register module always passes a non-null value, which is true unless the module
	 * definition says otherwise.
	 */
	private final Boolean allowFileManagement;

	/**
	 * Each provider field from here down is null when the module definition leaves that hook's
	 * class name empty.
	 */
	private final ConfigurationFileTemplateProvider templateProvider;

	private final ConfigurationFileChangeListener changeListener;

	private final ConfigurationFileGraphicSchemaProvider graphicSchemaProvider;

	private final InitConfigurationProvider initConfigurationProvider;

	private final BeforeSaveConfigModifierProvider beforeSaveConfigModifierProvider;

	private final AfterSaveConfigHookProvider afterSaveConfigHookProvider;
}
