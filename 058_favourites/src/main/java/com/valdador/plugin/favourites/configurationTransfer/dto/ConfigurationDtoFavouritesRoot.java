/*
 * The root of the favourites plugin's configuration transfer data: it passes the plugin key and
 * name to the superclass and holds a container of set DTOs, which the three-argument constructor
 * fills from the given list.
 */
package com.valdador.plugin.favourites.configurationTransfer.dto;

import com.valdador.plugin.favourites.configurationTransfer.dto.sets.ConfigurationDtoSet;
import com.valdador.plugin.favourites.configurationTransfer.dto.sets.ConfigurationDtoSetsContainer;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor(force = true)
public class ConfigurationDtoFavouritesRoot extends PluginConfigurationDtoRoot {

    /**
     * Marked transient, so Java serialization of the root skips it.
     */
    private final transient Translator translator = Translators.get(ConfigurationDtoFavouritesRoot.class);

    private final ConfigurationDtoSetsContainer sets = new ConfigurationDtoSetsContainer();

    public ConfigurationDtoFavouritesRoot(String pluginKey, String pluginName, List<ConfigurationDtoSet> setList) {
        super(pluginKey, pluginName);

        this.sets.getList().addAll(setList);
    }
}
