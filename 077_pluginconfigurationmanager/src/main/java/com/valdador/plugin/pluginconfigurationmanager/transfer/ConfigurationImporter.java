/*
 * Applies an exported snapshot back onto this plugin. It first checks that the root belongs to
 * this plugin, then writes each selected file of each selected per-plugin entry through the file
 * and content services. A file whose readable id is not yet stored is created under the entry's
 * plugin id. An existing one is overwritten only when its current content still matches the
 * plugin's shipped default, so edited files are kept. Each written file is recorded in the audit;
 * skipped files are not.
 */
package com.valdador.plugin.pluginconfigurationmanager.transfer;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.service.InternalFileContentService;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.domain.PluginConfigurationFile;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.dto.UpdateConfigurationFileDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.PluginConfigurationFileService;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.service.PluginConfigurationService;
import com.valdador.pwfl.configuration.audit.ConfigurationTransferAudit;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class ConfigurationImporter {
  private final Plugin plugin;
  private final InternalFileContentService contentService;
  private final PluginConfigurationFileService fileService;
  private final PluginConfigurationService pluginConfigurationService;

  public void importConfig(PluginConfigurationDtoRoot configuration,
                           ConfigurationTransferAudit importAudit) throws IOException {
    // Validation runs before the cast, so a root from another plugin fails with a PluginsException
    // naming this plugin rather than a ClassCastException.
    validatePlugin(configuration);
    var config = (ConfigurationPCMRootDto) configuration;
    // If the root itself is deselected, nothing is imported and no audit entry is added.
    if (!config.getMetadata().isSelected()) {
      return;
    }
    for (ConfigurationPluginDto configurationPlugin : config.getPluginConfigurationsContainer().getOnlySelectedElements()) {
      importConfigurations(configurationPlugin, importAudit);
    }
  }

  private void validatePlugin(PluginConfigurationDtoRoot configuration) {
    if (!StringUtils.equalsIgnoreCase(plugin.getKey(), configuration.getPluginId())) {
      throw new PluginsException(
          "The configuration object is not the " + plugin.getName() + " plugin configuration"
      );
    }
  }

  private void importConfigurations(ConfigurationPluginDto configurationPlugin,
                                    ConfigurationTransferAudit importAudit) throws IOException {
    for (ConfigurationFileDto configurationFileDto : configurationPlugin.getOnlySelectedElements()) {
      try {
        processConfigurationFile(configurationPlugin, configurationFileDto, importAudit);
      } catch (IllegalArgumentException e) {
        log.info(e.getMessage());
      }
    }
  }

  private void processConfigurationFile(ConfigurationPluginDto configurationPlugin,
                                        ConfigurationFileDto configurationFileDto,
                                        ConfigurationTransferAudit importAudit) throws IOException {
    var newFileDto = new UpdateConfigurationFileDto(
        configurationFileDto.getReadableFileId(),
        FileType.valueOf(configurationFileDto.getType())
    );

    long fileId;
    // The lookup is by readable id alone, not scoped to the entry's plugin id.
    Optional<PluginConfigurationFile> optionalConfigFile = fileService.getByReadableFileId(newFileDto.getReadableFileId());
    if (optionalConfigFile.isPresent()) {
      PluginConfigurationFile configFile = optionalConfigFile.get();
      fileId = configFile.getId();
      if (!shouldUpdateFile(configurationPlugin, configFile)) {
        return;
      }
    } else {
      // New files receive the imported content unconditionally, with no default comparison.
      fileId = fileService.create(configurationPlugin.getId(), newFileDto);
    }
    // Reached for new files and for existing files that still hold default content; the audit
    // entry follows only after the write returns.
    contentService.updateFileContent(fileId, configurationFileDto.getContent());
    importAudit.addElement(
        "PLUGIN CONFIGURATION MANAGER " + ConfigurationTransferElementType.READABLE_FILE_ID.getValue(),
        newFileDto.getReadableFileId()
    );
  }

  /**
   * An existing file is overwritten only when its content (ignoring whitespace) still equals the default one.
   */
  private boolean shouldUpdateFile(ConfigurationPluginDto configurationPlugin,
                                   PluginConfigurationFile configFile) throws IOException {
    var initConfigurationProvider = pluginConfigurationService.getForPlugin(configurationPlugin.getId())
        .getInitConfigurationProvider();
    // A plugin without an init provider has no default to compare against, so its existing files
    // are left untouched.
    if (initConfigurationProvider == null) {
      return false;
    }
    // Only the first init configuration with a matching readable id counts; when none matches, the
    // file is also kept.
    InputStream defaultConfig = initConfigurationProvider.getInitConfigurations().stream()
        .filter(conf -> conf.getReadableFileId().equals(configFile.getReadableFileId()))
        .findFirst().map(InitConfigurationDto::getStream).orElse(null);

    if (defaultConfig == null) {
      return false;
    }

    // try-with-resources closes the default stream even if reading the stored content throws.
    try (var stream = defaultConfig) {
      // Every whitespace run is removed on both sides; for example, a default of key: 1 followed
      // by a newline and a stored key:1 both become key:1 and count as equal, allowing the
      // overwrite, while any other character difference keeps the stored file.
      String defaultConfigContent = IOUtils.toString(defaultConfig, StandardCharsets.UTF_8)
          .replaceAll("\\s+", "");
      String configContent = contentService.readContent(configFile.getId())
          .getContent()
          .replaceAll("\\s+", "");
      return defaultConfigContent.equals(configContent);
    }
  }


}
