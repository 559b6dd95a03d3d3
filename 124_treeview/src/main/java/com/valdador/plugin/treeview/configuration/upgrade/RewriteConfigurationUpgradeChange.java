/*
 * Liquibase custom task that moves the tree view configuration into the configuration file
 * service. Liquibase creates the task object itself, so the task looks up its beans from
 * TreeSpringContext instead of having them injected. When no "config" file exists for the plugin
 * key, it creates an empty JSON file and then fills it with the text of the old configuration.json
 * from the plugin store, if that text is not blank. An existing file is left as it is, so running
 * the task again overwrites nothing.
 */
package com.valdador.plugin.treeview.configuration.upgrade;

import static com.valdador.plugin.treeview.configuration.service.ConfigurationService.CONFIGURATION_READABLE_ID;
import static com.valdador.plugin.treeview.configuration.service.ConfigurationService.OLD_FILENAME;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.treeview.util.TreeSpringContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class RewriteConfigurationUpgradeChange implements CustomTaskChange {

  @Override
  @SneakyThrows
  public void execute(Database database) {
    ConfigurationFileService fileConfigurationService = TreeSpringContext.getBean(ConfigurationFileService.class);
    Plugin plugin = TreeSpringContext.getBean(Plugin.class);

    // The existence check makes a repeated run do nothing once the file has been created.
    if (!fileConfigurationService.doesFileExist(plugin.getKey(), CONFIGURATION_READABLE_ID)) {
      // The file is created before the old content is read, so an empty JSON configuration exists
      // afterwards even when the old file is missing or blank.
      fileConfigurationService.createFile(plugin.getKey(), CONFIGURATION_READABLE_ID, FileType.JSON);
      String content = getOldConfigFileContent();
      if (StringUtils.isNotBlank(content)) {
        fileConfigurationService.saveFile(plugin.getKey(), CONFIGURATION_READABLE_ID,
            new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
      }
    }
  }

  /**
   * Returns the old file's UTF-8 text, or an empty string when the plugin store returns no
   * resource under that name; try-with-resources closes the stream.
   */
  private String getOldConfigFileContent() throws IOException {
    PluginStore pluginStore = TreeSpringContext.getBean(PluginStore.class);
    PluginStoreResource resource = pluginStore.read(OLD_FILENAME);
    if (resource != null) {
      try (InputStream stream = resource.getInputStream()) {
        return IOUtils.toString(stream, StandardCharsets.UTF_8);
      }
    }
    return "";
  }

  /**
   * The remaining Liquibase hooks do nothing: there is no confirmation message and no setup, the
   * resource accessor is not used, and validate returns null.
   */
  @Override
  public String getConfirmationMessage() {
    return null;
  }

  @Override
  public void setUp() {
  }

  @Override
  public void setFileOpener(ResourceAccessor resourceAccessor) {
  }

  @Override
  public ValidationErrors validate(Database database) {
    return null;
  }

}
