/*
 * Builds a process preview configuration holding only the given process definition id. The builder
 * keeps no state, so each call is independent.
 */
package com.valdador.plugin.pwe.web.support.dto.configuration.builder;

import com.valdador.plugin.pwe.web.support.dto.configuration.ProcessPreviewConfigurationDto;

import org.springframework.stereotype.Component;

@Component
public class ProcessPreviewConfigurationDtoBuilderImpl implements ProcessPreviewConfigurationDtoBuilder {

    @Override
    public ProcessPreviewConfigurationDto build(String processDefId) {
        ProcessPreviewConfigurationDto dto = new ProcessPreviewConfigurationDto();
        dto.setProcessDefId(processDefId);
        return dto;
    }

}
