/*
 * Builds an export snapshot of every plugin configuration definition known to the configuration
 * service. For each definition's plugin it lists that plugin's files, reads each file's stored
 * content by its numeric id, and nests the resulting file DTOs under a per-plugin DTO. The
 * per-plugin DTOs are wrapped in a root DTO keyed by this plugin's key and name, which
 * ConfigurationImporter later casts back and checks against that same key.
 */
package com.valdador.plugin.pluginconfigurationmanager.transfer;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.service.InternalFileContentService;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.domain.PluginConfigurationFile;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.model.PluginConfigurationDefinition;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.service.PluginConfigurationService;
import com.valdador.plugin.pluginconfigurationmanager.configuration.plugin.model.PluginInfo;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;
import com.valdador.pwfl.util.Sneaky;

import java.util.LinkedList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Provides config export method using pwfl configuration tool
 */
@Service
@RequiredArgsConstructor
public class ConfigurationExporter {
  private final Plugin plugin;
  private final PluginConfigurationService configurationService;
  private final InternalFileContentService contentService;

  /**
   * Exports plugins configuration
   */
  public PluginConfigurationDtoRoot exportConfig() {
    // Definitions supply only the plugin identity here; files are fetched separately per plugin id
    // in the loop below, so a plugin with no files still appears as an empty entry.
    List<PluginInfo> pluginInfos = configurationService.getConfigurationDefinitions().stream()
        .map(PluginConfigurationDefinition::getPluginInfo).toList();
    List<ConfigurationPluginDto> configurationPlugins = new LinkedList<>();
    for (PluginInfo pluginInfo : pluginInfos) {
      var configurationPluginDto = new ConfigurationPluginDto(pluginInfo.getId(), pluginInfo.getName());
      List<PluginConfigurationFile> pluginConfigs = configurationService.getFilesForPlugin(pluginInfo.getId());
      for (PluginConfigurationFile config : pluginConfigs) {
        // The readable id becomes the export element's key and is what the importer matches
        // existing files on; content is read once per file, so export work grows with the number
        // of files.
        var configurationFileDto =
            new ConfigurationFileDto(
                config.getReadableFileId(),
                Sneaky.throwing(()-> contentService.readContent(config.getId()).getContent()),
                config.getFileType()
            );
        configurationPluginDto.addFileConfiguration(configurationFileDto);
      }
      configurationPlugins.add(configurationPluginDto);
    }
    // The key written here is what the importer's validatePlugin compares, ignoring case.
    return new ConfigurationPCMRootDto(plugin.getKey(), plugin.getName(), configurationPlugins);
  }
}
