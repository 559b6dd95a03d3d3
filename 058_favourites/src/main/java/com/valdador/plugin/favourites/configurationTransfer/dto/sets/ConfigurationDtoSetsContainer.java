/*
 * Container of set DTOs whose metadata display value is the translated "fav.sets" message, set at
 * construction; getTranslator gives the base container the same class-bound translator.
 */
package com.valdador.plugin.favourites.configurationTransfer.dto.sets;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoContainer;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public class ConfigurationDtoSetsContainer extends ConfigurationDtoContainer<ConfigurationDtoSet> {

    private final transient Translator translator = Translators.get(ConfigurationDtoSetsContainer.class);

    public ConfigurationDtoSetsContainer() {
        getMetadata().setDisplayValue(translator.getMessage("fav.sets"));
    }

    @Override
    public Translator getTranslator() {
        return translator;
    }
}
