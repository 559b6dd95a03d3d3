/*
 * Creates the configuration DTO for the administration view, filled only with the current language
 * from PweUtils; a new DTO is built on each call, so the language is read at call time.
 */
package com.valdador.plugin.pwe.web.support.dto.configuration.builder;

import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.configuration.PweAdministrationConfigurationDto;

import org.springframework.stereotype.Component;

@Component
public class PweAdministrationConfigurationDtoBuilder {

    public PweAdministrationConfigurationDto build() {
        PweAdministrationConfigurationDto pweAdministrationConfigurationDto = new PweAdministrationConfigurationDto();
        pweAdministrationConfigurationDto.setLanguage(PweUtils.getLanguage());
        return pweAdministrationConfigurationDto;
    }
}
