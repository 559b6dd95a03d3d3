/*
 * Connects the data viewer to the platform's configuration transfer by implementing
 * PluginConfigurationProvider. Export and import are delegated to ConfigurationExporter and
 * ConfigurationImporter. @SneakyThrows lets their checked Jackson and IO exceptions pass through
 * interface methods that declare none. The remaining hooks return new empty collections: no plugin
 * ids to import after, no property mappings, and no validation results for export or import.
 */
package com.valdador.plugin.dataviewer.transfer;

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

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ConfigurationProvider implements PluginConfigurationProvider {

	private final ConfigurationExporter configurationExporter;
	private final ConfigurationImporter configurationImporter;

	@SneakyThrows
	@Override
	public PluginConfigurationDtoRoot exportConfig() {
		return configurationExporter.exportConfig();
	}

	@SneakyThrows
	@Override
	public void importConfig(PluginConfigurationDtoRoot config, ConfigurationTransferAudit importAudit) {
		configurationImporter.importConfig(config, importAudit);
	}

	/**
	 * A new empty set on each call, so no other plugin ids are named for ordering this import.
	 */
	@Override
	public Set<String> importMeAfterPluginsIds(PluginConfigurationDtoRoot config) {
		return new HashSet<>();
	}

	@Override
	public List<PluginConfigurationPropertiesMapping> getPropertiesMapping() {
		return new ArrayList<>();
	}

	/**
	 * Export and import validation both report nothing, whatever configurations are passed in.
	 */
	@Override
	public List<ConfigurationElementTransferValidatorResult> validateExportConfig(PluginConfigurationDtoRoot pluginConfig,
			ConfigurationDtoSystemRoot systemConfig) {
		return new ArrayList<>();
	}

	@Override
	public List<ConfigurationElementTransferValidatorResult> validateImportConfig(PluginConfigurationDtoRoot pluginConfig,
			ConfigurationDtoSystemRoot systemConfig) {
		return new ArrayList<>();
	}
}
