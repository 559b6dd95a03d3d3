/*
 * Container of element DTOs labelled with the translated "elements" message; the constructor
 * stores the caller's list reference itself, so later changes to that list show through the
 * container.
 */
package com.valdador.plugin.favourites.configurationTransfer.dto.sets.elements;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoContainer;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.List;

public class ConfigurationDtoElementsContainer extends ConfigurationDtoContainer<ConfigurationDtoElement> {

    private final transient Translator translator = Translators.get(ConfigurationDtoElementsContainer.class);

    public ConfigurationDtoElementsContainer(List<ConfigurationDtoElement> elements) {
        getMetadata().setDisplayValue(translator.getMessage("elements"));

        this.list = elements;
    }

    @Override
    public Translator getTranslator() {
        return translator;
    }
}
