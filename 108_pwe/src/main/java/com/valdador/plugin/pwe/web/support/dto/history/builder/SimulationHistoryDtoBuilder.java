/*
 * Builds the simulation history DTO by handing each record's conversion to
 * ActivityHistoryDtoBuilder and wrapping the resulting list. A null or empty array gives an empty
 * list, never null.
 */
package com.valdador.plugin.pwe.web.support.dto.history.builder;

import com.talrarex.util.HistoryVariable;
import com.valdador.plugin.pwe.web.support.dto.history.ActivityHistoryDto;
import com.valdador.plugin.pwe.web.support.dto.history.SimulationHistoryDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SimulationHistoryDtoBuilder {

    /**
     * Injected by Spring, so this builder must come from the container; with new, the field would
     * stay null.
     */
    @Autowired
    private ActivityHistoryDtoBuilder activityHistoryDtoBuilder;
    
    public SimulationHistoryDto build(HistoryVariable[] historyVariables) {
        SimulationHistoryDto simulationHistoryDto = new SimulationHistoryDto();
        
        simulationHistoryDto.setProcessHistory(buildProcessHistory(historyVariables));
        
        return simulationHistoryDto;
    }

    private List<ActivityHistoryDto> buildProcessHistory(HistoryVariable[] historyVariables) {
        return activityHistoryDtoBuilder.build(historyVariables);
    }
}
