/*
 * Groups the ids that locate a simulation, meaning a process definition, a process and an activity
 * definition, together with its history. It is nested in PweConfigurationDto.
 */
package com.valdador.plugin.pwe.web.support.dto.configuration;

import com.valdador.plugin.pwe.web.support.dto.history.SimulationHistoryDto;

public class SimulationConfigurationDto {

	private String processDefId;
	private String processId;
	private String activityDefId;
	/**
	 * The setter stores the reference it is given, so later changes to that history object show
	 * through this DTO.
	 */
	private SimulationHistoryDto simulationHistory;
	
	
	public String getProcessDefId() {
		return processDefId;
	}
	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}
	public String getActivityDefId() {
		return activityDefId;
	}
	public String getProcessId() {
		return processId;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	public void setActivityDefId(String activityDefId) {
		this.activityDefId = activityDefId;
	}

	
	public SimulationHistoryDto getSimulationHistory() {
		return simulationHistory;
	}

	
	public void setSimulationHistory(SimulationHistoryDto simulationHistory) {
		this.simulationHistory = simulationHistory;
	}
}
