/*
 * Root of the export tree: passes the owning plugin's key and name to the superclass and holds a
 * single container into which all per-plugin DTOs are copied at construction, in the order given.
 */
package com.valdador.plugin.pluginconfigurationmanager.transfer;

import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;

import java.util.List;

import lombok.Getter;

class ConfigurationPCMRootDto extends PluginConfigurationDtoRoot {
  @Getter
  private final PluginConfigurationsContainer pluginConfigurationsContainer;

  public ConfigurationPCMRootDto(String pluginKey,
                                 String pluginName,
                                 List<ConfigurationPluginDto> configurationPluginDtos) {
    super(pluginKey, pluginName);
    this.pluginConfigurationsContainer = new PluginConfigurationsContainer();
    this.pluginConfigurationsContainer.getList().addAll(configurationPluginDtos);
  }
}
