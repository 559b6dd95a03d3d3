/*
 * Spring service that leaves building the administration configuration DTO entirely to the
 * injected builder and adds no logic of its own.
 */
package com.valdador.plugin.pwe.service.configuration;

import com.valdador.plugin.pwe.web.support.dto.configuration.PweAdministrationConfigurationDto;
import com.valdador.plugin.pwe.web.support.dto.configuration.builder.PweAdministrationConfigurationDtoBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PweAdministrationConfigurationServiceImpl implements PweAdministrationConfigurationService {

    @Autowired
    private PweAdministrationConfigurationDtoBuilder pweAdministrationConfigurationDtoBuilder;

    @Override
    public PweAdministrationConfigurationDto build() {
        // Each call goes straight to the builder, so the returned DTO is whatever the builder
        // produces for that call.
        return pweAdministrationConfigurationDtoBuilder.build();
    }

}
