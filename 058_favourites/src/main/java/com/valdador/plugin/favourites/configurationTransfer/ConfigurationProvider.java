/*
 * Connects the Favourites plugin to the platform's configuration transfer contract by delegating
 * export, import and property mapping to the three injected components.
 */
package com.valdador.plugin.favourites.configurationTransfer;

import com.valdador.pwfl.configuration.audit.ConfigurationTransferAudit;
import com.valdador.pwfl.configuration.dto.ConfigurationDtoSystemRoot;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationProvider;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMapping;
import com.valdador.pwfl.configuration.validators.ConfigurationElementTransferValidatorResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationProvider implements PluginConfigurationProvider {	
	
	@Autowired
	private ConfigurationExporter configurationExporter;
	
	@Autowired
	private ConfigurationImporter configurationImporter;
	
	@Autowired
	private ConfigurationPropertiesMapper configurationMapper;
	
	
	
	/**
	 * Each call builds a new export from the current database contents.
	 */
	@Override
	public PluginConfigurationDtoRoot exportConfig() {
		return configurationExporter.exportConfig();
	}

	@Override
	public void importConfig(PluginConfigurationDtoRoot config, ConfigurationTransferAudit importAudit) {
		configurationImporter.importConfig(config, importAudit);
	}
	
	/**
	 * An empty set declares no other plugins that must be imported before this one.
	 */
	@Override
	public Set<String>importMeAfterPluginsIds(PluginConfigurationDtoRoot config) {
		return new HashSet<>();
	}

	@Override
	public List<PluginConfigurationPropertiesMapping> getPropertiesMapping() {	
		return configurationMapper.getPropertiesMapping();
	}

	/**
	 * Export validation returns no results, so this plugin never flags an export.
	 */
	@Override
	public List<ConfigurationElementTransferValidatorResult> validateExportConfig(
			PluginConfigurationDtoRoot pluginConfig, ConfigurationDtoSystemRoot systemConfig) {
		return new ArrayList<>();
	}

	/**
	 * Import validation also returns an empty list. Duplicate sets and missing owners are handled
	 * only during the import itself: duplicates are skipped, missing owners fall back to admin,
	 * and a missing admin raises an exception.
	 */
	@Override
	public List<ConfigurationElementTransferValidatorResult> validateImportConfig(
			PluginConfigurationDtoRoot pluginConfig, ConfigurationDtoSystemRoot systemConfig) {
		return new ArrayList<>();
	}
}
