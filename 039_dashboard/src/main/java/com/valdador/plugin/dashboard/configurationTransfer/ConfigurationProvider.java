/*
 * Serves as the dashboard plugin's configuration-transfer entry point for the host by passing each
 * call to one of four injected Spring beans: export to the exporter, import to the importer,
 * import ordering to the order bean and both checks to the validator. It keeps no state of its own
 * beyond those beans, so the order of calls depends only on what the host and the delegates
 * require.
 */
package com.valdador.plugin.dashboard.configurationTransfer;

import com.valdador.pwfl.configuration.audit.ConfigurationTransferAudit;
import com.valdador.pwfl.configuration.dto.ConfigurationDtoSystemRoot;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationProvider;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMapping;
import com.valdador.pwfl.configuration.validators.ConfigurationElementTransferValidatorResult;

import java.util.ArrayList;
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
	private ConfigurationValidator configurationValidator;
	@Autowired
	private ConfigurationImportOrder configurationImportOrder;

	@Override
	public PluginConfigurationDtoRoot exportConfig() {
		return configurationExporter.exportConfig();
	}

	@Override
	public void importConfig(PluginConfigurationDtoRoot config, ConfigurationTransferAudit importAudit) {
		configurationImporter.importConfig(config, importAudit);
	}

	@Override
	public Set<String> importMeAfterPluginsIds(PluginConfigurationDtoRoot config) {
		return configurationImportOrder.importMeAfterPluginsIds(config);
	}

	@Override
	public List<PluginConfigurationPropertiesMapping> getPropertiesMapping() {
		// Returns a new empty list on each call, so no plugin properties are remapped during
		// transfer.
		return new ArrayList<>();
	}

	@Override
	public List<ConfigurationElementTransferValidatorResult> validateExportConfig(PluginConfigurationDtoRoot pluginConfig,
			ConfigurationDtoSystemRoot systemConfig) {
		// Both arguments are ignored; the validator's export check takes none and returns an empty
		// list.
		return configurationValidator.validateExportConfig();
	}

	@Override
	public List<ConfigurationElementTransferValidatorResult> validateImportConfig(PluginConfigurationDtoRoot pluginConfig,
			ConfigurationDtoSystemRoot systemConfig) {
		// The validator casts pluginConfig to the dashboard root DTO, so a root of any other type
		// fails with a ClassCastException.
		return configurationValidator.validateImportConfig(pluginConfig, systemConfig);
	}
}
