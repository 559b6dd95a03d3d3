/*
 * Restores this plugin's configuration from an import root, in one transaction. A root carrying
 * another plugin's key raises PluginsException. A root whose metadata is not selected is skipped
 * without any change. Otherwise the JSON string is read back into a Configuration, saved through
 * ConfigurationService, and one audit element is recorded.
 */
package com.valdador.plugin.dataviewer.transfer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.dataviewer.configuration.Configuration;
import com.valdador.plugin.dataviewer.service.configuration.ConfigurationService;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.pwfl.configuration.audit.ConfigurationTransferAudit;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@RequiredArgsConstructor
public class ConfigurationImporter {

	private final Plugin plugin;
	private final ConfigurationService configurationService;

	@Transactional
	public void importConfig(PluginConfigurationDtoRoot pluginConfiguration,
			ConfigurationTransferAudit importAudit) throws IOException {

		if (!plugin.getKey().equals(pluginConfiguration.getPluginId())) {
			throw new PluginsException(
					"The configuration object is not the " + plugin.getName() + " plugin configuration");
		}

		// A matching key is taken to mean the root is a ConfigurationDataViewerRootDto; any other
		// subtype fails this cast with ClassCastException.
		final ConfigurationDataViewerRootDto config = (ConfigurationDataViewerRootDto) pluginConfiguration;
		if (!config.getMetadata().isSelected()) {
			return;
		}

		Configuration configuration = new ObjectMapper().readValue(
				((ConfigurationDataViewerRootDto) pluginConfiguration).getConfiguration(),
				Configuration.class);
		configurationService.save(configuration);
		// The entry text is the prefix followed by the enum constant's name, giving "DATA VIEWER
		// CONFIG".
		importAudit.addElement("DATA VIEWER " + ConfigurationTransferElement.CONFIG);
	}
}
