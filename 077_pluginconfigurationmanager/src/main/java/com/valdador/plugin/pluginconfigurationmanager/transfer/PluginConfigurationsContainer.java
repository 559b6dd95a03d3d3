/*
 * Top-level container for the per-plugin DTOs, labelled with the translated Plugins message from
 * this plugin's translation bundle.
 */
package com.valdador.plugin.pluginconfigurationmanager.transfer;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoContainer;
import com.valdador.pwfl.translation.Translators;

class PluginConfigurationsContainer extends ConfigurationDtoContainer<ConfigurationPluginDto>  {

  PluginConfigurationsContainer() {
    var translator  = Translators.get("com.valdador.plugin-plugin-configuration-manager");

    getMetadata().setDisplayValue(translator.getMessage("Plugins"));
  }
}
