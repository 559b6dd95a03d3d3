/*
 * Builds the administration configuration, which carries just the current language.
 */
package com.valdador.plugin.pwe.web.support.dto.configuration.builder;

import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.configuration.PweAdministrationConfigurationDto;

import org.springframework.stereotype.Component;

@Component
public class PweAdministrationConfigurationDtoBuilderImpl implements PweAdministrationConfigurationDtoBuilder {

    @Override
    public PweAdministrationConfigurationDto build() {
        PweAdministrationConfigurationDto dto = new PweAdministrationConfigurationDto();
        // The language is read from PweUtils on every build rather than cached.
        dto.setLanguage(PweUtils.getLanguage());
        return dto;
    }

}
