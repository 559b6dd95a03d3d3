// Stands in for the workflow server's ConfigurationImportService: imports a transferred configuration through the plugins' providers.
package com.valdador.pwfl.configuration;

import com.valdador.pwfl.configuration.audit.ConfigurationTransferAudit;
import com.valdador.pwfl.configuration.dto.ConfigurationDtoRoot;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationProvider;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationService;
import com.valdador.pwfl.configuration.validators.ConfigurationElementTransferValidatorResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigurationImportService {

	private final PluginConfigurationService pluginConfigurationService = new PluginConfigurationService();

	/**
	 * Imports each selected plugin configuration through its plugin's provider, after the plugins it
	 * names to come first; a configuration whose plugin has no provider, or that fails validation,
	 * is not imported. The process engine, package and overwrite arguments describe the source of
	 * the configuration and are recorded in the audit.
	 */
	public ConfigurationTransferAudit importConfiguration(ConfigurationDtoRoot configuration, String engine, String packageName, boolean overwrite) {
		ConfigurationTransferAudit audit = new ConfigurationTransferAudit();
		audit.addElement("SOURCE", engine + "/" + packageName + (overwrite ? " (overwrite)" : ""));
		List<PluginConfigurationDtoRoot> pending = new ArrayList<PluginConfigurationDtoRoot>();
		for (PluginConfigurationDtoRoot plugin : configuration.getPlugins()) {
			if (plugin.getMetadata().isSelected() && pluginConfigurationService.getProvider(plugin.getPluginId()) != null) {
				pending.add(plugin);
			}
		}
		while (!pending.isEmpty()) {
			PluginConfigurationDtoRoot next = null;
			for (PluginConfigurationDtoRoot plugin : pending) {
				Set<String> before = new HashSet<String>(providerOf(plugin).importMeAfterPluginsIds(plugin));
				before.retainAll(pendingIds(pending));
				if (before.isEmpty()) {
					next = plugin;
					break;
				}
			}
			if (next == null) {
				throw new IllegalStateException("Plugin configurations wait for each other: " + pendingIds(pending));
			}
			pending.remove(next);
			PluginConfigurationProvider provider = providerOf(next);
			List<ConfigurationElementTransferValidatorResult> problems = provider.validateImportConfig(next, configuration.getSystem());
			if (problems.stream().anyMatch(ConfigurationElementTransferValidatorResult::isError)) {
				for (ConfigurationElementTransferValidatorResult problem : problems) {
					audit.addElement("INVALID " + next.getPluginId(), problem.getMessage());
				}
				continue;
			}
			provider.importConfig(next, audit);
		}
		return audit;
	}

	private PluginConfigurationProvider providerOf(PluginConfigurationDtoRoot plugin) {
		return pluginConfigurationService.getProvider(plugin.getPluginId());
	}

	private static Set<String> pendingIds(List<PluginConfigurationDtoRoot> pending) {
		Set<String> ids = new HashSet<String>();
		pending.forEach(plugin -> ids.add(plugin.getPluginId()));
		return ids;
	}
}
