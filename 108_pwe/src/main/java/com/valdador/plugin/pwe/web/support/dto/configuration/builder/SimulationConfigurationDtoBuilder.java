/*
 * Builds the nested simulation configuration shared by the simulation and current activity map
 * modes. Both public methods go through initialize, which sets the process definition and instance
 * ids and turns the given history variables into a SimulationHistoryDto through
 * SimulationHistoryDtoBuilder; the current activity map variant then adds the activity definition
 * id.
 */
package com.valdador.plugin.pwe.web.support.dto.configuration.builder;

import com.talrarex.util.HistoryVariable;
import com.valdador.plugin.pwe.web.support.dto.configuration.SimulationConfigurationDto;
import com.valdador.plugin.pwe.web.support.dto.history.SimulationHistoryDto;
import com.valdador.plugin.pwe.web.support.dto.history.builder.SimulationHistoryDtoBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SimulationConfigurationDtoBuilder {

    @Autowired
    private SimulationHistoryDtoBuilder simulationHistoryDtoBuilder;

    /**
     * Same result as buildForSimulationMode, plus the activity definition id that marks the single
     * activity to show.
     */
    public SimulationConfigurationDto buildForCurrentActivityMapMode(String processDefId, String processId, String activityDefId, HistoryVariable[] activityHistoryVariables) {
        SimulationConfigurationDto simulationConfigurationDto = initialize(processDefId, processId, activityHistoryVariables);
        simulationConfigurationDto.setActivityDefId(activityDefId);
        return simulationConfigurationDto;
    }

    public SimulationConfigurationDto buildForSimulationMode(String processDefId, String processId, HistoryVariable[] processHistoryVariables) {
        return initialize(processDefId, processId, processHistoryVariables);
    }

    /**
     * The history array is handed unchanged to SimulationHistoryDtoBuilder, so what happens with a
     * null or empty array is decided there.
     */
    private SimulationConfigurationDto initialize(String processDefId, String processId, HistoryVariable[] historyVariables) {
        SimulationConfigurationDto simulationConfigurationDto = new SimulationConfigurationDto();
        simulationConfigurationDto.setProcessDefId(processDefId);
        simulationConfigurationDto.setProcessId(processId);
        simulationConfigurationDto.setSimulationHistory(buildSimulationHistory(historyVariables));
        return simulationConfigurationDto;
    }

    private SimulationHistoryDto buildSimulationHistory(HistoryVariable[] historyVariables) {
        return simulationHistoryDtoBuilder.build(historyVariables);
    }
}
