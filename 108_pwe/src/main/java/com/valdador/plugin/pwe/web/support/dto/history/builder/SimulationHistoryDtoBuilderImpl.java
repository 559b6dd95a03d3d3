/*
 * Wraps the activity history of a simulated process in a single DTO and leaves each record's
 * mapping to the injected activity history builder.
 */
package com.valdador.plugin.pwe.web.support.dto.history.builder;

import com.talrarex.util.HistoryVariable;
import com.valdador.plugin.pwe.web.support.dto.history.ActivityHistoryDto;
import com.valdador.plugin.pwe.web.support.dto.history.SimulationHistoryDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SimulationHistoryDtoBuilderImpl implements SimulationHistoryDtoBuilder {

    @Autowired
    private ActivityHistoryDtoBuilder activityHistoryDtoBuilder;

    @Override
    public SimulationHistoryDto build(HistoryVariable[] historyVariables) {
        SimulationHistoryDto dto = new SimulationHistoryDto();

        dto.setProcessHistory(buildProcessHistory(historyVariables));

        return dto;
    }

    private List<ActivityHistoryDto> buildProcessHistory(HistoryVariable[] historyVariables) {
        // Inherits that builder's behaviour: a null or empty array gives an empty list, and
        // records that fail to map are skipped.
        return activityHistoryDtoBuilder.build(historyVariables);
    }
}
