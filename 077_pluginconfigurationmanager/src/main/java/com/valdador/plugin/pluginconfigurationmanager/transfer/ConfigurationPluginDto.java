/*
 * Groups the exported files of one plugin; the plugin's name also serves as the display value in
 * the element metadata, and files are appended in call order.
 */
package com.valdador.plugin.pluginconfigurationmanager.transfer;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoContainer;

import lombok.Getter;

/**
 * Dto which represents other plugins with configurations of this plugin
 */
@Getter
class ConfigurationPluginDto extends ConfigurationDtoContainer<ConfigurationFileDto> {
  private final String id, name;

  ConfigurationPluginDto(String id, String name) {
    super();
    getMetadata().setDisplayValue(name);
    this.id = id;
    this.name = name;
  }

  public void addFileConfiguration(ConfigurationFileDto configurationFileDto) {
    getList().add(configurationFileDto);
  }
}
