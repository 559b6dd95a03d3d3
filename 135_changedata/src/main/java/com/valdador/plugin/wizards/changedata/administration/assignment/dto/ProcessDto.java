/*
 * Definition id and display name copied from a ProcessType, one per entry in the process list.
 */
package com.valdador.plugin.wizards.changedata.administration.assignment.dto;

import com.valdador.pwfl.workflow.process.ProcessType;
import lombok.Data;

@Data
public class ProcessDto {

    private String processDefId;
    private String processName;


    public ProcessDto(ProcessType type){
        this.processDefId = type.getProcessDefId();
        this.processName = type.getName();
    }

}
