/*
 * Reads the plugin's JSON configuration, stored under the readable id "config" for the plugin's
 * key, and returns it as UTF-8 text. When no such configuration exists, it logs a warning and
 * returns an empty string.
 */
package com.valdador.plugin.treeview.configuration.service;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.exception.NoSuchConfigurationException;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationService {

  private static final Logger log = LoggerFactory.getLogger(ConfigurationService.class);

  /**
   * Name of the earlier configuration file in the plugin store; the upgrade change copies its
   * content into the managed "config" file.
   */
  public static final String OLD_FILENAME = "configuration.json";
  public static final String CONFIGURATION_READABLE_ID = "config";

  @Autowired
  private ConfigurationFileService fileConfigurationService;

  @Autowired
  private Plugin plugin;

  /**
   * Checked I/O exceptions from reading or closing the stream escape unchecked through
   * SneakyThrows; only NoSuchConfigurationException is turned into the empty-string result.
   */
  @SneakyThrows
  public String getRawJson() {
    try (InputStream stream = fileConfigurationService.readFile(plugin.getKey(), CONFIGURATION_READABLE_ID)) {
      return IOUtils.toString(stream, StandardCharsets.UTF_8);
    } catch (NoSuchConfigurationException e) {
      log.warn("Configuration file does not exists");
      return "";
    }
  }

}
