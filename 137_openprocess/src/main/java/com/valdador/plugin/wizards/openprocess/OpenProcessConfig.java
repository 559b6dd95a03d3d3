/*
 * Holds the wizard settings for reopening processes: explicit process and activity pairs, or
 * process definitions mapped to an activity definition, plus an optional comment template.
 */
package com.valdador.plugin.wizards.openprocess;

import com.valdador.plugin.wizards.execution.config.process.ProcessUnitConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@SuppressWarnings("PMD.DataClass")
public class OpenProcessConfig extends ProcessUnitConfig {

    @Getter
    @Setter
    private List<ProcessToOpen> processesToOpen = new ArrayList<>();

    @Getter
    @Setter
    private List<ProcessDefinitionToOpen> processesDefToOpen = new ArrayList<>();

    @Getter
    @Setter
    private String comment;

    /**
     * Keys each definition id to its activity id. If two entries share a definition id, the later
     * one wins, and an empty list gives an empty map.
     */
    public Map<String, String> getProcessesDefToOpenAsMap(){
        Map<String,String> result = new HashMap<>();
        for(ProcessDefinitionToOpen processToOpen : processesDefToOpen){
            result.put(processToOpen.getProcessDefId(), processToOpen.getActivityId());
        }
        return result;
    }

}
