/*
 * Creates the process preview configuration, a DTO carrying only the process definition id, which
 * PweConfigurationDtoBuilder uses for preview mode.
 */
package com.valdador.plugin.pwe.web.support.dto.configuration.builder;

import com.valdador.plugin.pwe.web.support.dto.configuration.ProcessPreviewConfigurationDto;

import org.springframework.stereotype.Component;

@Component
public class ProcessPreviewConfigurationDtoBuilder {

    public ProcessPreviewConfigurationDto build(String processDefId) {
        ProcessPreviewConfigurationDto processPreviewConfigurationDto = new ProcessPreviewConfigurationDto();
        processPreviewConfigurationDto.setProcessDefId(processDefId);
        return processPreviewConfigurationDto;
    }
}
