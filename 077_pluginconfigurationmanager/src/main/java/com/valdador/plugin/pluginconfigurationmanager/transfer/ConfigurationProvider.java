/*
 * Adapts this plugin to the configuration transfer framework's provider interface. Export and
 * import are delegated to ConfigurationExporter and ConfigurationImporter. The remaining hooks
 * return fresh empty collections, so no import ordering constraints, property mappings or
 * validation results are declared.
 */
package com.valdador.plugin.pluginconfigurationmanager.transfer;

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

/**
 * Provider required to make configuration export/import possible
 */
@Service
@RequiredArgsConstructor
public class ConfigurationProvider implements PluginConfigurationProvider {
  private final ConfigurationExporter configurationExporter;
  private final ConfigurationImporter configurationImporter;

  @Override
  public PluginConfigurationDtoRoot exportConfig() {
    return configurationExporter.exportConfig();
  }

  @Override
  @SneakyThrows
  public void importConfig(PluginConfigurationDtoRoot config,
                           ConfigurationTransferAudit importAudit) {
    configurationImporter.importConfig(config, importAudit);
  }

  @Override
  public Set<String> importMeAfterPluginsIds(PluginConfigurationDtoRoot config) {
    // An empty set means this import does not wait for any other plugin's import.
    return new HashSet<>();
  }

  @Override
  public List<PluginConfigurationPropertiesMapping> getPropertiesMapping() {
    return new ArrayList<>();
  }

  @Override
  public List<ConfigurationElementTransferValidatorResult> validateExportConfig(PluginConfigurationDtoRoot pluginConfig,
                                                                                ConfigurationDtoSystemRoot systemConfig) {
    // No export or import checks are performed; an empty list reports no problems.
    return new ArrayList<>();
  }

  @Override
  public List<ConfigurationElementTransferValidatorResult> validateImportConfig(PluginConfigurationDtoRoot pluginConfig,
                                                                                ConfigurationDtoSystemRoot systemConfig) {
    return new ArrayList<>();
  }
}
