package com.valdador.plugin.plusedoreczeniaasseco.controllers.dto;

import com.valdador.pwfl.workflow.process.ProcessType;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class ProcessDto {

    /**
     * Copies only the name and the process definition id. The id has the same form as the path
     * variable of the activities endpoint.
     */
    public static ProcessDto fromEntity(ProcessType processType) {
        return ProcessDto
            .builder()
            .name(processType.getName())
            .processDefinitionId(processType.getProcessDefId())
            .build();
    }
    private String name;
    private String processDefinitionId;
}
