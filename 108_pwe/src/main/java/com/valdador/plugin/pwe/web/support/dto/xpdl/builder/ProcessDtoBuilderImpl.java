/*
 * Maps each process in an XPDL WorkflowProcesses collection to a ProcessDto holding its id and
 * name, keeping the collection's order.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.web.support.dto.xpdl.ProcessDto;

import java.util.ArrayList;
import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.enhydra.shark.xpdl.elements.WorkflowProcesses;
import org.springframework.stereotype.Component;

@Component
public class ProcessDtoBuilderImpl implements ProcessDtoBuilder {

    @Override
    public List<ProcessDto> build(WorkflowProcesses processes) {
        List<ProcessDto> dtos = new ArrayList<ProcessDto>();

        // An empty collection gives an empty list; processes itself must not be null, since
        // isEmpty is called on it directly.
        if (!processes.isEmpty()) {
            for (int i = 0; i < processes.size(); i++) {
                // The cast is needed because get is not typed as WorkflowProcess.
                WorkflowProcess process = (WorkflowProcess) processes.get(i);

                dtos.add(build(process));
            }
        }

        return dtos;
    }

    @Override
    public ProcessDto build(WorkflowProcess process) {
        ProcessDto dto = new ProcessDto();

        dto.setProcessDefId(process.getId());
        dto.setProcessName(process.getName());

        return dto;
    }

}
