/*
 * Assembles simulation configurations for two modes that share one initialization path. Both modes
 * set the process definition id, the process id and a simulation history, which the injected
 * history builder converts from the given history variables. The current-activity map mode also
 * records an activity definition id. The history conversion is fully delegated, so the handling of
 * null or empty arrays is up to that builder.
 */
package com.valdador.plugin.pwe.web.support.dto.configuration.builder;

import com.talrarex.util.HistoryVariable;
import com.valdador.plugin.pwe.web.support.dto.configuration.SimulationConfigurationDto;
import com.valdador.plugin.pwe.web.support.dto.history.SimulationHistoryDto;
import com.valdador.plugin.pwe.web.support.dto.history.builder.SimulationHistoryDtoBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SimulationConfigurationDtoBuilderImpl implements SimulationConfigurationDtoBuilder {


    /**
     * Spring injects this builder, and both build methods reach it through initialize, so it must
     * be wired before either is called.
     */
    @Autowired
    private SimulationHistoryDtoBuilder simulationHistoryDtoBuilder;


    @Override
    public SimulationConfigurationDto buildForCurrentActivityMapMode(String processDefId, String processId, String activityDefId, HistoryVariable[] historyVariables) {
        SimulationConfigurationDto dto = initialize(processDefId, processId, historyVariables);
        // This is set after initialize has filled the shared fields; simulation mode leaves it
        // unset.
        dto.setActivityDefId(activityDefId);
        return dto;
    }

    @Override
    public SimulationConfigurationDto buildForSimulationMode(String processDefId, String processId, HistoryVariable[] historyVariables) {
        SimulationConfigurationDto dto = initialize(processDefId, processId, historyVariables);
        return dto;
    }

    private SimulationConfigurationDto initialize(String processDefId, String processId, HistoryVariable[] historyVariables) {
        SimulationConfigurationDto dto = new SimulationConfigurationDto();
        dto.setProcessDefId(processDefId);
        dto.setProcessId(processId);
        dto.setSimulationHistory(buildSimulationHistory(historyVariables));
        return dto;
    }

    private SimulationHistoryDto buildSimulationHistory(HistoryVariable[] historyVariables) {
        return simulationHistoryDtoBuilder.build(historyVariables);
    }

}
