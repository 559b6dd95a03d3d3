// Stands in for the workflow server's PluginConfigurationProvider: what a plugin offers for configuration transfer.
package com.valdador.pwfl.configuration.plugins;

import com.valdador.pwfl.configuration.audit.ConfigurationTransferAudit;
import com.valdador.pwfl.configuration.dto.ConfigurationDtoSystemRoot;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMapping;
import com.valdador.pwfl.configuration.validators.ConfigurationElementTransferValidatorResult;

import java.util.List;
import java.util.Set;

public interface PluginConfigurationProvider {

	PluginConfigurationDtoRoot exportConfig();

	void importConfig(PluginConfigurationDtoRoot config, ConfigurationTransferAudit importAudit);

	/** Ids of the plugins whose configuration must be imported before this one. */
	Set<String> importMeAfterPluginsIds(PluginConfigurationDtoRoot config);

	List<PluginConfigurationPropertiesMapping> getPropertiesMapping();

	List<ConfigurationElementTransferValidatorResult> validateExportConfig(PluginConfigurationDtoRoot pluginConfig, ConfigurationDtoSystemRoot systemConfig);

	List<ConfigurationElementTransferValidatorResult> validateImportConfig(PluginConfigurationDtoRoot pluginConfig, ConfigurationDtoSystemRoot systemConfig);
}
