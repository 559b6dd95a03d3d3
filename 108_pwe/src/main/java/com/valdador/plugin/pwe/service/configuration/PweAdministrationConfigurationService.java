/*
 * Exposes the administration configuration DTO as a Spring service by passing straight through to
 * its builder, with no input and no state of its own.
 */
package com.valdador.plugin.pwe.service.configuration;

import com.valdador.plugin.pwe.web.support.dto.configuration.PweAdministrationConfigurationDto;
import com.valdador.plugin.pwe.web.support.dto.configuration.builder.PweAdministrationConfigurationDtoBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PweAdministrationConfigurationService {

    @Autowired
    private PweAdministrationConfigurationDtoBuilder pweAdministrationConfigurationDtoBuilder;

    public PweAdministrationConfigurationDto build() {
        return pweAdministrationConfigurationDtoBuilder.build();
    }
}
