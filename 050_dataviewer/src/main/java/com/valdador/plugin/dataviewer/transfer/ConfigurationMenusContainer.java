/*
 * Container of configuration menu entries whose display label is set once, at construction, from a
 * translated message.
 */
package com.valdador.plugin.dataviewer.transfer;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoContainer;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

class ConfigurationMenusContainer extends ConfigurationDtoContainer<ConfigurationMenuDto> {

    ConfigurationMenusContainer() {
        Translator translator = Translators.get(ConfigurationMenusContainer.class);
        // Nothing in this class changes the label after construction.
        getMetadata().setDisplayValue(translator.getMessage("data.viewer.configuration.transfer.name"));
    }
}
