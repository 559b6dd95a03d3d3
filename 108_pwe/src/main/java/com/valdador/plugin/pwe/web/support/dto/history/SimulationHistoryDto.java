/*
 * Wraps a list of activity history entries; SimulationHistoryDtoBuilder always sets it, to an
 * empty list at minimum.
 */
package com.valdador.plugin.pwe.web.support.dto.history;

import java.util.List;

public class SimulationHistoryDto {

    private List<ActivityHistoryDto> processHistory;

    public List<ActivityHistoryDto> getProcessHistory() {
        return processHistory;
    }

    public void setProcessHistory(List<ActivityHistoryDto> processHistory) {
        this.processHistory = processHistory;
    }
}
