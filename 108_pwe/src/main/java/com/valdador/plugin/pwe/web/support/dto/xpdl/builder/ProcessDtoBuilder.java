/*
 * Turns a package's workflow process collection into a list of DTOs, one per process. Each DTO
 * holds the process's definition id and name, in collection order.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.web.support.dto.xpdl.ProcessDto;

import java.util.ArrayList;
import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.enhydra.shark.xpdl.elements.WorkflowProcesses;
import org.springframework.stereotype.Component;

@Component
public class ProcessDtoBuilder {

	public List<ProcessDto> build(WorkflowProcesses processes) {
        List<ProcessDto> dtos = new ArrayList<>();
        // An empty collection yields an empty list, never null.
        if (!processes.isEmpty()) {
            for (int i = 0; i < processes.size(); i++) {
                // Elements are cast to WorkflowProcess, so an element of any other type throws
                // ClassCastException.
                WorkflowProcess process = (WorkflowProcess) processes.get(i);
                dtos.add(build(process));
            }
        }
        return dtos;
    }
	
	public ProcessDto build(WorkflowProcess process) {
		ProcessDto dto = new ProcessDto();
        dto.setProcessDefId(process.getId());
        dto.setProcessName(process.getName());
        return dto;
	}
}
